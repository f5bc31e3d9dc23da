/*
 * Lists the school delivery addresses taken from the main entity passed in "mainentity". The user
 * can change the default address or edit an entry in VGTEditAddressActivity. addressList is the
 * same list object as vgtMainEntity.addresslist whenever the entity was given, so changes made
 * through either one show in both. Leaving through back or the left title button returns the whole
 * list as "addresslist".
 */
package com.torrelia.parent.kindergarten.ui.activity.vgt;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.model.entity.VGTMainEntity;
import com.torrelia.parent.kindergarten.model.entity.VGTMainEntity.SchoolAddress;
import com.torrelia.parent.kindergarten.ui.adapter.impls.VGTAddressAdapter;

import java.util.ArrayList;

public class VGTSelectAddressActivity extends VGTBaseActivity {
	/* 编辑收货地址的请求码 */
	private static final int REQ_EDIT_ADDRESS = 1;

	private ArrayList<VGTMainEntity.SchoolAddress> addressList;

	private ListView lvAddress;
	private VGTAddressAdapter addressAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			vgtMainEntity = (VGTMainEntity) intent
					.getSerializableExtra("mainentity");

			if (vgtMainEntity != null) {
				addressList = vgtMainEntity.addresslist;
			}

		}

		initConetntView(R.layout.vgt_address_layout);
		setTitleShow(true, false);
		setTitleText("收获地址");

		initData();
		initView();
		initEvent();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// A missing entity or list becomes an empty list, so the adapter and backTo never receive
		// null.
		if (addressList == null) {
			addressList = new ArrayList<VGTMainEntity.SchoolAddress>();
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		lvAddress = (ListView) findViewById(R.id.lv_address);
		addressAdapter = new VGTAddressAdapter(this, addressList,
				R.layout.vgt_address_item);
		lvAddress.setAdapter(addressAdapter);
	}

	/**
	 * 初始化相应事件处理
	 */
	private void initEvent() {
		// A default change writes the address back at its position and sends a data-changed
		// broadcast. Because addresslist is the same list as addressList, the returned list sees
		// the change too.
		addressAdapter
				.setOnDefultChangeListener(new VGTAddressAdapter.OnDefultChangeListener() {
					@Override
					public void onDefaultChange(int position,
							SchoolAddress address) {
						// Only positions from 0 up to size-1 are written back and broadcast.
						if (vgtMainEntity != null
								&& vgtMainEntity.addresslist != null
								&& position >= 0 && position < vgtMainEntity.addresslist
									.size()) {
							vgtMainEntity.addresslist.set(position, address);
							// 发送数据改变广播
							sendDataChangedBroadcast();
						}

					}
				});

		addressAdapter
				.setEditListener(new VGTAddressAdapter.EditListener() {
					@Override
					public void onEdit(SchoolAddress address, int pos) {
						jumpToEdit(address, pos);
					}
				});
	}

	/**
	 * 跳到编辑
	 */
	private void jumpToEdit(SchoolAddress address, int pos) {
		Intent intent = new Intent(this, VGTEditAddressActivity.class);
		intent.putExtra("address", address);
		intent.putExtra("pos", pos);
		startActivityForResult(intent, REQ_EDIT_ADDRESS);
	}

	@Override
	protected void leftButtonOnClickListener(TextView v) {
		backTo();
		super.leftButtonOnClickListener(v);
	}

	/**
	 * RESULT_OK and the current list are set on every exit, so the caller gets a result even if
	 * nothing was edited.
	 */
	private void backTo() {
		Intent intent = new Intent();
		intent.putExtra("addresslist", addressList);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onBack() {
		backTo();
		return super.onBack();
	}

	@Override
	public void dataChangeSuccess(String dataType) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == REQ_EDIT_ADDRESS
				&& data != null) {
			// pos falls back to -1 when absent, which fails the range check and leaves the list
			// untouched. Otherwise the edited address replaces the entry at its position and the
			// adapter is refreshed.
			int pos = data.getIntExtra("pos", -1);
			SchoolAddress address = (SchoolAddress) data
					.getSerializableExtra("address");
			if (pos >= 0 && pos < addressList.size()) {
				addressList.set(pos, address);
				vgtMainEntity.addresslist = addressList;
				addressAdapter.setDatas(addressList);
				addressAdapter.notifyDataSetChanged();
			}
		}
	}
}
