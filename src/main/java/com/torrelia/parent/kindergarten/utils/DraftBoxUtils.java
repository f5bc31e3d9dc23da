/*
 * Keeps a user's drafts as one serialized list of draft entities in a local preference store and
 * offers lookups and removals on it. Each public call reads the whole list through getDraft, scans
 * it in order, and on a removal writes the whole list back through saveToDraftBox. Public lookups
 * and removals match on the longtime key alone, where an entry with a null or empty longtime never
 * matches. The private overloads match on five fields at once. Where a list is passed in, the
 * lookup works on that list only, while the removal also persists it.
 */
package com.torrelia.parent.kindergarten.utils;

import android.content.Context;
import android.text.TextUtils;

import com.torrelia.parent.kindergarten.model.DBEntity.DraftBoxEntity;

import java.util.ArrayList;

public class DraftBoxUtils {

	/**
	 * 获取草稿箱
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<DraftBoxEntity> getDraft(Context context) {
		// init runs right before every read and write so the static helper points at the
		// "DraftBox" store for that call, whatever store another caller set earlier.
		SharedPreferencesUtil.init(context, "DraftBox");
		// Every caller in this class treats a null result as an empty draft box and stops early.
		return (ArrayList<DraftBoxEntity>) SharedPreferencesUtil
				.readObject("draft_box");
	}

	/**
	 * 保存到草稿箱
	 * 
	 * @param context
	 *            上下文
	 * @param draftBoxEntities
	 *            整个草稿箱
	 */
	public static void saveToDraftBox(Context context,
			ArrayList<DraftBoxEntity> draftBoxEntities) {
		SharedPreferencesUtil.init(context, "DraftBox");
		// The whole list is stored under one key, so this replaces every stored draft with the
		// given list.
		SharedPreferencesUtil.saveObject("draft_box", draftBoxEntities);
	}

	/**
	 * 通过时间戳(主键唯一)获取草稿实体类
	 * 
	 * @param context
	 *            上下文
	 * @param longtime
	 *            时间戳
	 * @return DraftBoxEntity or null
	 */
	public static DraftBoxEntity getDraftEntity(Context context, String longtime) {

		// A null or empty key can never match, because entries with an empty longtime are skipped
		// in the scan.
		if (TextUtils.isEmpty(longtime))
			return null;
		ArrayList<DraftBoxEntity> draftBoxEntities = getDraft(context);
		if (draftBoxEntities == null)
			return null;
		DraftBoxEntity draftBoxEntity;
		// 遍历搜寻
		for (int i = 0; i < draftBoxEntities.size(); i++) {
			draftBoxEntity = draftBoxEntities.get(i);
			if (draftBoxEntity == null) {
				continue;
			}
			boolean isNotEmpty = false;
			if (!TextUtils.isEmpty(draftBoxEntity.longtime)) {
				isNotEmpty = true;
			}
			if (isNotEmpty) {
				if (longtime.equals(draftBoxEntity.longtime)) {
					return draftBoxEntity;
				}
			}
		}

		return null;
	}

	/**
	 * 通过时间戳(主键唯一)获取草稿实体类
	 * 
	 * @param longtime
	 *            时间戳
	 * @return DraftBoxEntity or null
	 */
	public static DraftBoxEntity getDraftEntity(
			ArrayList<DraftBoxEntity> draftBoxEntities, String longtime) {
		// Works only on the given list and never reads storage, so it can search a list that the
		// caller has already changed but not yet saved.
		if (draftBoxEntities == null || TextUtils.isEmpty(longtime))
			return null;
		DraftBoxEntity draftBoxEntity;
		// 遍历搜寻
		for (int i = 0; i < draftBoxEntities.size(); i++) {
			draftBoxEntity = draftBoxEntities.get(i);
			if (draftBoxEntity == null) {
				continue;
			}
			boolean isNotEmpty = false;
			if (!TextUtils.isEmpty(draftBoxEntity.longtime)) {
				isNotEmpty = true;
			}
			if (isNotEmpty) {
				if (longtime.equals(draftBoxEntity.longtime)) {
					return draftBoxEntity;
				}
			}
		}

		return null;
	}

	/**
	 * 通过传入相同的实体类(主键唯一)获取草稿实体
	 * 
	 * @param context
	 * @param draftBoxEntity
	 * @return
	 */
	private static DraftBoxEntity getDraftEntity(Context context,
			DraftBoxEntity draftBoxEntity) {
		if (draftBoxEntity == null)
			return null;
		ArrayList<DraftBoxEntity> draftBoxEntities = getDraft(context);
		if (draftBoxEntities == null)
			return null;
		// 遍历搜寻
		for (int i = 0; i < draftBoxEntities.size(); i++) {
			DraftBoxEntity draftboxEntity = draftBoxEntities.get(i);
			if (draftboxEntity == null) {
				continue;
			}
			boolean isNotEmpty = false;
			// The emptiness test reads the argument's five fields, not the stored entry's, so an
			// argument with any empty field makes the whole method return null.
			if (!TextUtils.isEmpty(draftBoxEntity.longtime)
					&& !TextUtils.isEmpty(draftBoxEntity.account)
					&& !TextUtils.isEmpty(draftBoxEntity.bussinessid)
					&& !TextUtils.isEmpty(draftBoxEntity.userroleid)
					&& !TextUtils.isEmpty(draftBoxEntity.rolecode)) {
				isNotEmpty = true;
			}

			// All five fields must be equal for a hit, and a stored entry with a null field in any
			// of them never matches.
			if (isNotEmpty) {
				boolean isContains;
				// 主键
				isContains = draftBoxEntity.longtime
						.equals(draftboxEntity.longtime);
				isContains = isContains
						&& draftBoxEntity.account
								.equals(draftboxEntity.account);
				isContains = isContains
						&& draftBoxEntity.bussinessid
								.equals(draftboxEntity.bussinessid);
				isContains = isContains
						&& draftBoxEntity.userroleid
								.equals(draftboxEntity.userroleid);
				isContains = isContains
						&& draftBoxEntity.rolecode
								.equals(draftboxEntity.rolecode);
				if (isContains) {
					return draftboxEntity;
				}
			}
		}
		return null;
	}

	/**
	 * 移除草稿箱
	 * 
	 * @param context
	 *            上下文
	 * @param longtime
	 *            时间戳
	 */
	public static void remove(Context context, String longtime) {
		// With an empty key nothing is read or written.
		if (TextUtils.isEmpty(longtime))
			return;
		ArrayList<DraftBoxEntity> draftBoxEntities = getDraft(context);
		if (draftBoxEntities == null)
			return;
		// 遍历搜寻
		for (int i = 0; i < draftBoxEntities.size(); i++) {
			DraftBoxEntity draftboxEntity = draftBoxEntities.get(i);
			if (draftboxEntity == null) {
				continue;
			}
			boolean isNotEmpty = false;
			if (!TextUtils.isEmpty(draftboxEntity.longtime)) {
				isNotEmpty = true;
			}
			if (isNotEmpty) {
				if (longtime.equals(draftboxEntity.longtime)) {
					// Only the first matching entry is removed before the list is saved and the
					// method returns, so later entries with the same key stay stored; when nothing
					// matches, storage is left untouched.
					draftBoxEntities.remove(draftboxEntity);
					saveToDraftBox(context, draftBoxEntities);
					return;
				}
			}
		}
	}

	/**
	 * 移除草稿箱
	 * 
	 * @param context
	 * @param draftBoxEntities
	 * @param longtime
	 */
	public static void remove(Context context,
			ArrayList<DraftBoxEntity> draftBoxEntities, String longtime) {
		// Removes from the caller's own list and then saves that list as the entire draft box, so
		// the stored drafts become exactly what the caller passed minus the match.
		if (draftBoxEntities == null || TextUtils.isEmpty(longtime))
			return;
		// 遍历搜寻
		for (int i = 0; i < draftBoxEntities.size(); i++) {
			DraftBoxEntity draftboxEntity = draftBoxEntities.get(i);
			if (draftboxEntity == null) {
				continue;
			}
			boolean isNotEmpty = false;
			if (!TextUtils.isEmpty(draftboxEntity.longtime)) {
				isNotEmpty = true;
			}
			if (isNotEmpty) {
				if (longtime.equals(draftboxEntity.longtime)) {
					draftBoxEntities.remove(draftboxEntity);
					saveToDraftBox(context, draftBoxEntities);
					return;
				}
			}
		}
	}

	/**
	 * Same five-field match as the private lookup; when the argument has any empty field, nothing
	 * is removed or saved.
	 */
	private static void remove(Context context, DraftBoxEntity draftBoxEntity) {
		if (draftBoxEntity == null)
			return;
		ArrayList<DraftBoxEntity> draftBoxEntities = getDraft(context);
		if (draftBoxEntities == null)
			return;
		// 遍历搜寻
		for (int i = 0; i < draftBoxEntities.size(); i++) {
			DraftBoxEntity draftboxEntity = draftBoxEntities.get(i);
			if (draftboxEntity == null) {
				continue;
			}
			boolean isNotEmpty = false;
			if (!TextUtils.isEmpty(draftBoxEntity.longtime)
					&& !TextUtils.isEmpty(draftBoxEntity.account)
					&& !TextUtils.isEmpty(draftBoxEntity.bussinessid)
					&& !TextUtils.isEmpty(draftBoxEntity.userroleid)
					&& !TextUtils.isEmpty(draftBoxEntity.rolecode)) {
				isNotEmpty = true;
			}

			if (isNotEmpty) {
				boolean isContains;
				// 主键
				isContains = draftBoxEntity.longtime
						.equals(draftboxEntity.longtime);
				isContains = isContains
						&& draftBoxEntity.account
								.equals(draftboxEntity.account);
				isContains = isContains
						&& draftBoxEntity.bussinessid
								.equals(draftboxEntity.bussinessid);
				isContains = isContains
						&& draftBoxEntity.userroleid
								.equals(draftboxEntity.userroleid);
				isContains = isContains
						&& draftBoxEntity.rolecode
								.equals(draftboxEntity.rolecode);
				if (isContains) {
					draftBoxEntities.remove(draftboxEntity);
					saveToDraftBox(context, draftBoxEntities);
					return;
				}
			}
		}

	}

}
