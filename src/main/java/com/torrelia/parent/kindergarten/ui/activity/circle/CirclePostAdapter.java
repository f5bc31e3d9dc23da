/*
 * Backs a RecyclerView that edits a list of CircleItemEntity blocks: text blocks, image and video
 * blocks with an optional note, and a compact drag layout for any other view type. Each entity's
 * viewType picks the layout, while its type field picks what the compact drag layout shows. Typing
 * writes straight back into the shared list through TextWatchers, touches mark one item focused
 * through check, and checkAll sets the focus and edit flags on every item at once. Reordering goes
 * through the DraggableItemAdapter callbacks: onCheckCanStartDrag decides whether a drag starts,
 * and onMoveItem reorders the list and notifies the adapter.
 */
package com.torrelia.parent.kindergarten.ui.activity.circle;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.image.ImageInfo;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.libs.XRefresh.Utils;
import com.torrelia.parent.kindergarten.ui.activity.circle.util.DrawableUtils;
import com.torrelia.parent.kindergarten.ui.activity.circle.util.ViewUtils;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiUtils;
import com.torrelia.parent.kindergarten.ui.view.FrescoImageView;

import java.util.List;

/**
 * Items are told apart by stable ids, so each entity's itemId has to stay with it when items move.
 */
public class CirclePostAdapter extends RecyclerView.Adapter<CirclePostAdapter.MyViewHolder>
        implements DraggableItemAdapter<CirclePostAdapter.MyViewHolder> {

    /**
     * Log tag used by onMoveItem.
     */
    private static final String TAG = "CirclePostAdapter";
    /**
     * The values 0 to 2 are compared both with an entity's viewType, which picks the layout, and
     * with its type, which picks the drag-layout thumbnail; any other viewType, TYPE_OTHER
     * included, inflates the drag layout.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_OTHER = 3;
    /**
     * Lower bound in pixels for the media view height; it stays 0 until the constructor sets it
     * from DEFAULT_HEIGHT.
     */
    private int minHeight = 0;
    /**
     * Passed through Utils.dp2px once in the constructor to give minHeight.
     */
    public static final int DEFAULT_HEIGHT = 200;

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Shared with the caller and changed in place: text, note, isFocus, isAtEdit and item order
     * are all written here; when it is null, getItemCount reports 0.
     */
    private List<CircleItemEntity> mDatas;
    /**
     * Each of the three listeners is optional, and every call site checks it for null first.
     */
    private ClickListener clickListener;
    private EditOnTouchListener editOnTouchListener;
    private EditOnClickListener editOnClickListener;

    public void setEditOnTouchListener(EditOnTouchListener editOnTouchListener) {
        this.editOnTouchListener = editOnTouchListener;
    }

    public void setEditOnClickListener(EditOnClickListener editOnClickListener) {
        this.editOnClickListener = editOnClickListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only swaps the reference; the adapter is not notified here.
     */
    public void setList(List<CircleItemEntity> list) {
        this.mDatas = list;
    }

    /**
     * Stable ids are turned on before any binding, and minHeight is worked out once from the
     * context's display metrics through Utils.dp2px.
     */
    public CirclePostAdapter(Context context, List<CircleItemEntity> list) {
        this.mContext = context;
        this.mDatas = list;
        mInflater = LayoutInflater.from(mContext);
        setHasStableIds(true);
        minHeight = Utils.dp2px(mContext, DEFAULT_HEIGHT);
    }

    /**
     * Image and video share the media layout; MyViewHolder then looks up the views using the same
     * viewType, so the layout and the lookups have to match.
     */
    @Override
    public CirclePostAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == TYPE_TEXT) {
            v = mInflater.inflate(R.layout.circle_post_text_item_layout, parent, false);
        } else if (viewType == TYPE_IMAGE) {
            v = mInflater.inflate(R.layout.circle_post_media_item_layout, parent, false);
        } else if (viewType == TYPE_VIDEO) {
            v = mInflater.inflate(R.layout.circle_post_media_item_layout, parent, false);
        } else {
            v = mInflater.inflate(R.layout.circle_post_drag_item_layout, parent, false);
        }
        return new CirclePostAdapter.MyViewHolder(v, viewType);
    }

    /**
     * Binding assumes the holder was built for the same viewType, because the view fields for
     * other types are null; an item that is null skips straight to the drag-background step.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A null entity makes getItemViewType fall back to the adapter default of 0, which is
        // TYPE_IMAGE.
        final int viewType = getItemViewType(position);
        final CircleItemEntity itemEntity = mDatas.get(position);
        if (itemEntity != null) {
            if (viewType == TYPE_TEXT) {

                    // Returning false when no touch listener is set lets the EditText handle the
                    // touch itself, so the cursor and keyboard still work; ACTION_DOWN first moves
                    // the single isFocus flag onto this item.
                    holder.etContent.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            int action = motionEvent.getAction();
                            if (action == MotionEvent.ACTION_DOWN) {
                                check(position);
                            }
                            if (editOnTouchListener != null) {
                                return editOnTouchListener.onTouch(view, motionEvent, position);
                            }
                            return false;
                        }
                    });
                    // The position given to the click and touch callbacks is the one captured at
                    // bind time.
                    holder.etContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (editOnClickListener != null) {
                                editOnClickListener.onClick(view, position);
                            }
                        }
                    });
                    // Delete reports holder.getLayoutPosition() read at click time, together with
                    // the entity's type.
                    holder.llDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener != null) {
                                clickListener.onDelete(view, holder.getLayoutPosition(), itemEntity.type);
                            }
                        }
                    });
                    // A recycled holder still carries the watcher from its last bind in its tag;
                    // removing it keeps edits from also writing into the item that was bound
                    // before.
                    Object tag = holder.etContent.getTag();
                    if (tag != null && tag instanceof TextWatcher) {
                        TextWatcher textWatcher = (TextWatcher) tag;
                        holder.etContent.removeTextChangedListener(textWatcher);
                    }
                    // Saves each edit as a plain string into the item's text at the bound
                    // position.
                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            mDatas.get(position).text = editable.toString();
                        }
                    };
                    // The watcher is attached before the text is set, so setTextKeepState itself
                    // fires afterTextChanged and stores the string form of the mateEmoji result
                    // into text.
                    holder.etContent.addTextChangedListener(textWatcher);
                    holder.etContent.setTag(textWatcher);
                    // setTextKeepState keeps the cursor and selection where they can be kept,
                    // instead of resetting them the way setText does.
                    holder.etContent.setTextKeepState(EmojiUtils.mateEmoji(itemEntity.text, mContext), TextView.BufferType.NORMAL);
                    // Long-press, and with it the selection and paste menu, is only allowed while
                    // the item is in edit mode.
                    if (itemEntity.isAtEdit) {
                        holder.etContent.setLongClickable(true);
                    } else {
                        holder.etContent.setLongClickable(false);
                    }
                    // Both branches leave the field focusable, so a later tap can still focus it;
                    // only the request or clearing of focus follows isFocus.
                    if (itemEntity.isFocus) { // 获取到焦点：
                        holder.etContent.setFocusable(true);
                        holder.etContent.setFocusableInTouchMode(true);
                        holder.etContent.requestFocus();
                    } else { // 未获取焦点
                        holder.etContent.setFocusable(true);
                        holder.etContent.setFocusableInTouchMode(true);
                        holder.etContent.clearFocus();
                    }
            } else {
                // Image items bind the note field, the delete and note buttons, the image loader
                // and the visibility of the note controls.
                if (viewType == TYPE_IMAGE) {
                    holder.etNote.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            int action = motionEvent.getAction();
                            if (action == MotionEvent.ACTION_DOWN) {
                                check(position);
                            }
                            if (editOnTouchListener != null) {
                                return editOnTouchListener.onTouch(view, motionEvent, position);
                            }
                            return false;
                        }
                    });
                    // The note row reports the holder's current layout position to onEditNote.
                    holder.llNote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener != null) {
                                clickListener.onEditNote(view, holder.getLayoutPosition());
                            }
                        }
                    });
                    holder.llDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener != null) {
                                clickListener.onDelete(view, holder.getLayoutPosition(), itemEntity.type);
                            }
                        }
                    });
                    // Same watcher swap as for text items, but on the note field.
                    Object tag = holder.etNote.getTag();
                    if (tag != null && tag instanceof TextWatcher) {
                        TextWatcher textWatcher = (TextWatcher) tag;
                        holder.etNote.removeTextChangedListener(textWatcher);
                    }
                    // Edits to the note are written into the item's note field, not into text.
                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            mDatas.get(position).note = editable.toString();
                        }
                    };

                    holder.etNote.addTextChangedListener(textWatcher);
                    holder.etNote.setTag(textWatcher);
                    holder.etNote.setTextKeepState(EmojiUtils.mateEmoji(itemEntity.note, mContext), TextView.BufferType.NORMAL);
                    // The listener is set before setImageUri so the callback is in place before
                    // loading starts; the cast assumes the image's parent is a FrameLayout.
                    holder.ivImage.setOnLoadStatusListener(new FrescoImageView.OnLoadStatusListener() {
                        @Override
                        public void onSuccess(ImageInfo imageinfo) {
                            if(imageinfo != null) {
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.ivImage.getLayoutParams();
                                // The loaded image height is floored at minHeight: with minHeight
                                // 600 a 400-pixel image gets 600, while a 900-pixel image keeps
                                // 900.
                                int height = imageinfo.getHeight();
                                Log.d("TAG9", "image width=" + holder.ivImage.getWidth());
                                Log.d("TAG9", "layoutParams width=" + layoutParams.width);
                                if (minHeight > height) {
                                    height = minHeight;
                                }
                                layoutParams.height = height;
                                holder.ivImage.setLayoutParams(layoutParams);
                            }
                        }

                        @Override
                        public void onFailure() {
                            // When a load fails, the view keeps room for minHeight so the row does
                            // not fall to zero height.
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.ivImage.getLayoutParams();
                            layoutParams.height = minHeight;
                            holder.ivImage.setLayoutParams(layoutParams);
                        }
                    });
                    holder.ivImage.setImageUri(itemEntity.image);

                    // When there is a note, the field and the delete-note icon show and the add
                    // icon hides; when there is none, the add icon shows and the field shows only
                    // in edit mode.
                    if (!TextUtils.isEmpty(itemEntity.note)) {
                        holder.etNote.setVisibility(View.VISIBLE);
                        holder.ivAddNote.setVisibility(View.GONE);
                        holder.ivDeleteNote.setVisibility(View.VISIBLE);
                    } else {
                        if (itemEntity.isAtEdit) {
                            holder.etNote.setVisibility(View.VISIBLE);
                        } else {
                            holder.etNote.setVisibility(View.GONE);
                        }
                        holder.ivAddNote.setVisibility(View.VISIBLE);
                        holder.ivDeleteNote.setVisibility(View.GONE);
                    }
                    // Edit mode hides the rlOperation row and allows long-press in the note.
                    if (itemEntity.isAtEdit) {
                        holder.etNote.setLongClickable(true);
                        holder.etNote.setLongClickable(true);
                        holder.rlOperation.setVisibility(View.GONE);
                    } else {
                        holder.etNote.setLongClickable(false);
                        holder.etNote.setLongClickable(false);
                        holder.rlOperation.setVisibility(View.VISIBLE);
                    }
                    // The focus handling is the same as for text items, applied to the note field.
                    if (itemEntity.isFocus) { // 获取到焦点：
                        holder.etNote.setFocusable(true);
                        holder.etNote.setFocusableInTouchMode(true);
                        holder.etNote.requestFocus();
                    } else { // 未获取焦点
                        holder.etNote.setFocusable(true);
                        holder.etNote.setFocusableInTouchMode(true);
                        holder.etNote.clearFocus();
                    }
                } else if (viewType == TYPE_VIDEO) {
                    holder.etNote.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            int action = motionEvent.getAction();
                            if (action == MotionEvent.ACTION_DOWN) {
                                check(position);
                            }
                            if (editOnTouchListener != null) {
                                return editOnTouchListener.onTouch(view, motionEvent, position);
                            }
                            return false;
                        }
                    });
                    holder.etNote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (editOnClickListener != null) {
                                editOnClickListener.onClick(view, position);
                            }
                        }
                    });
                    holder.llNote.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener != null) {
                                clickListener.onEditNote(view, holder.getLayoutPosition());
                            }
                        }
                    });
                    holder.llDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (clickListener != null) {
                                clickListener.onDelete(view, holder.getLayoutPosition(), itemEntity.type);
                            }
                        }
                    });
                    // Drops the watcher left from a previous bind of this holder before a new one
                    // is attached.
                    Object tag = holder.etNote.getTag();
                    if (tag != null && tag instanceof TextWatcher) {
                        holder.etNote.removeTextChangedListener((TextWatcher) tag);
                    }

                    TextWatcher textWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            mDatas.get(position).note = editable.toString();
                        }
                    };
                    // Attaching before setTextKeepState means that setting the text also writes
                    // the string form of the mateEmoji result into note.
                    holder.etNote.addTextChangedListener(textWatcher);
                    holder.etNote.setTag(textWatcher);
                    holder.etNote.setTextKeepState(EmojiUtils.mateEmoji(itemEntity.note, mContext), TextView.BufferType.NORMAL);
                    // Height follows the same rule as for images: the reported height, or
                    // minHeight when that is larger or when loading fails.
                    holder.ivImage.setOnLoadStatusListener(new FrescoImageView.OnLoadStatusListener() {
                        @Override
                        public void onSuccess(ImageInfo imageinfo) {
                            if(imageinfo != null) {
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.ivImage.getLayoutParams();
                                int height = imageinfo.getHeight();
                                Log.d("TAG9", "image width=" + holder.ivImage.getWidth());
                                Log.d("TAG9", "layoutParams width=" + layoutParams.width);
                                if (minHeight > height) {
                                    height = minHeight;
                                }
                                layoutParams.height = height;
                                holder.ivImage.setLayoutParams(layoutParams);
                            }
                        }

                        @Override
                        public void onFailure() {
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.ivImage.getLayoutParams();
                            layoutParams.height = minHeight;
                            holder.ivImage.setLayoutParams(layoutParams);
                        }
                    });
                    holder.ivImage.setImageUri(itemEntity.image);
                    // Note visibility follows the same rules as for image items.
                    if (!TextUtils.isEmpty(itemEntity.note)) {
                        holder.etNote.setVisibility(View.VISIBLE);
                        holder.ivAddNote.setVisibility(View.GONE);
                        holder.ivDeleteNote.setVisibility(View.VISIBLE);
                    } else {
                        if (itemEntity.isAtEdit) {
                            holder.etNote.setVisibility(View.VISIBLE);
                        } else {
                            holder.etNote.setVisibility(View.GONE);
                        }
                        holder.ivAddNote.setVisibility(View.VISIBLE);
                        holder.ivDeleteNote.setVisibility(View.GONE);
                    }
                    // Edit mode hides the operation row and allows long-press.
                    if (itemEntity.isAtEdit) {
                        holder.etNote.setLongClickable(true);
                        holder.rlOperation.setVisibility(View.GONE);
                    } else {
                        holder.etNote.setLongClickable(false);
                        holder.rlOperation.setVisibility(View.VISIBLE);
                    }
                    if (itemEntity.isFocus) { // 获取到焦点：
                        holder.etNote.setFocusable(true);
                        holder.etNote.setFocusableInTouchMode(true);
                        holder.etNote.requestFocus();
                    } else { // 未获取焦点
                        holder.etNote.setFocusable(true);
                        holder.etNote.setFocusableInTouchMode(true);
                        holder.etNote.clearFocus();
                    }
                } else {
                    // The drag layout shows a thumbnail for TYPE_IMAGE and TYPE_VIDEO. TYPE_TEXT
                    // and every other value show the text placeholder.
                    if (itemEntity.type == TYPE_IMAGE) {
                        // Image and video items show the same thumbnail, loaded from the item's
                        // image field.
                        holder.llTypeText.setVisibility(View.GONE);
                        holder.ivtypemedia.setVisibility(View.VISIBLE);
                        holder.ivtypemedia.setImageUri(itemEntity.image);
                    } else if (itemEntity.type == TYPE_VIDEO) {
                        holder.llTypeText.setVisibility(View.GONE);
                        holder.ivtypemedia.setVisibility(View.VISIBLE);
                        holder.ivtypemedia.setImageUri(itemEntity.image);
                    } else if (itemEntity.type == TYPE_TEXT) {
                        holder.llTypeText.setVisibility(View.VISIBLE);
                        holder.ivtypemedia.setVisibility(View.GONE);
                    } else {
                        holder.llTypeText.setVisibility(View.VISIBLE);
                        holder.ivtypemedia.setVisibility(View.GONE);
                    }
                }
            }
        }
        // set background resource (target view ID: container)
        if(viewType == TYPE_TEXT||viewType == TYPE_IMAGE||viewType == TYPE_VIDEO){
            // The drag state flags come from AbstractDraggableItemViewHolder; the background
            // changes only when STATE_FLAG_IS_UPDATED is set, so an ordinary rebind keeps the
            // current one. The active state is checked before the dragging state and also clears
            // the container's foreground drawable state. The drag layout never reaches this step.
            final int dragState = holder.getDragStateFlags();
            if (((dragState & Draggable.STATE_FLAG_IS_UPDATED) != 0)) {
                int bgResId;
                if ((dragState & Draggable.STATE_FLAG_IS_ACTIVE) != 0) {
                    bgResId = R.drawable.bg_item_dragging_active_state;
                    DrawableUtils.clearState(holder.mContainer.getForeground());
                } else if ((dragState & Draggable.STATE_FLAG_DRAGGING) != 0) {
                    bgResId = R.drawable.bg_item_dragging_state;
                } else {
                    bgResId = R.drawable.bg_item_normal_state;
                }
                holder.mContainer.setBackgroundResource(bgResId);
            }
        }
    }

    /**
     * Clears isFocus on every item, then sets it on the one item at position when that position is
     * in range. Example: position 2 of 5 leaves only index 2 true, while -1 or 5 leaves every flag
     * false. Views are not rebound here.
     */
    private void check(int position) {
        if (mDatas != null) {
            for (CircleItemEntity content : mDatas) {
                content.isFocus = false;
            }
            if (position >= 0 && position < mDatas.size()) {
                mDatas.get(position).isFocus = true;
            }
        }
    }

    /**
     * Sets isFocus and isAtEdit on every item to the same value without notifying the adapter, so
     * the change shows on the next bind.
     */
    public void checkAll(boolean isCheck) {
        if (mDatas != null) {
            for (CircleItemEntity content : mDatas) {
                content.isFocus = isCheck;
                content.isAtEdit = isCheck;
            }
        }
    }

    /**
     * With stable ids on, this id follows the entity through moves; a null entity falls back to
     * the adapter default, RecyclerView.NO_ID.
     */
    @Override
    public long getItemId(int position) {
        CircleItemEntity itemEntity = mDatas.get(position);
        return itemEntity != null ? itemEntity.itemId : super.getItemId(position);
    }

    /**
     * The layout choice comes from the entity's viewType, not from its type.
     */
    @Override
    public int getItemViewType(int position) {
        CircleItemEntity itemEntity = mDatas.get(position);
        return itemEntity != null ? itemEntity.viewType : super.getItemViewType(position);
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    /**
     * The positions passed here are layout positions read at click time; type is the entity's type
     * field.
     */
    public interface ClickListener {
        void onEditNote(View v, int position);

        void onDelete(View v, int position, int type);
    }

    /**
     * The returned value becomes the EditText's onTouch result, so returning true keeps the field
     * from handling the touch itself.
     */
    public interface EditOnTouchListener {
        boolean onTouch(View v, MotionEvent event, int position);
    }

    public interface EditOnClickListener {
        void onClick(View v, int position);
    }

    /**
     * Only the views for the holder's viewType are looked up, and the rest stay null. mContainer
     * and mDragHandle are looked up for every type, and the drag-state flags come from the library
     * base class.
     */
    class MyViewHolder extends AbstractDraggableItemViewHolder {

        public int viewType;
        public FrameLayout mContainer;
        public View mDragHandle;
        public EditText etContent;
        public LinearLayout llDelete;
        public FrescoImageView ivImage;
        public LinearLayout llNote;
        public EditText etNote;
        public ImageView ivNoteOperationIcon;
        public TextView tvNoteOperation;
        public RelativeLayout rlOperation;
        public ImageView ivAddNote;
        public ImageView ivDeleteNote;
        public LinearLayout llTypeText;
        public FrescoImageView ivtypemedia;

        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            // The container is cast to FrameLayout because the drag background and getForeground
            // are used on it.
            mContainer = (FrameLayout) itemView.findViewById(R.id.container);
            mDragHandle = itemView.findViewById(R.id.drag_handle);

            // Text rows need only the editor and the delete button.
            if (viewType == TYPE_TEXT) {
                etContent = (EditText) itemView.findViewById(R.id.et);
                llDelete = (LinearLayout) itemView.findViewById(R.id.ll_delete);
            } else if (viewType == TYPE_IMAGE) {
                ivImage = (FrescoImageView) itemView.findViewById(R.id.iv_image);
                llDelete = (LinearLayout) itemView.findViewById(R.id.ll_delete);
                llNote = (LinearLayout) itemView.findViewById(R.id.ll_note);
                etNote = (EditText) itemView.findViewById(R.id.et_note);
                ivNoteOperationIcon = (ImageView) itemView.findViewById(R.id.iv_note_operation_icon);
                tvNoteOperation = (TextView) itemView.findViewById(R.id.tv_note_operation);
                rlOperation = (RelativeLayout) itemView.findViewById(R.id.rl_operation);
                ivAddNote = (ImageView) itemView.findViewById(R.id.iv_add_note);
                ivDeleteNote = (ImageView) itemView.findViewById(R.id.iv_delete_note);
            } else if (viewType == TYPE_VIDEO) {
                ivImage = (FrescoImageView) itemView.findViewById(R.id.iv_image);
                llDelete = (LinearLayout) itemView.findViewById(R.id.ll_delete);
                llNote = (LinearLayout) itemView.findViewById(R.id.ll_note);
                etNote = (EditText) itemView.findViewById(R.id.et_note);
                ivNoteOperationIcon = (ImageView) itemView.findViewById(R.id.iv_note_operation_icon);
                tvNoteOperation = (TextView) itemView.findViewById(R.id.tv_note_operation);
                rlOperation = (RelativeLayout) itemView.findViewById(R.id.rl_operation);
                ivAddNote = (ImageView) itemView.findViewById(R.id.iv_add_note);
                ivDeleteNote = (ImageView) itemView.findViewById(R.id.iv_delete_note);
            } else {
                llTypeText = (LinearLayout) itemView.findViewById(R.id.ll_type_text);
                ivtypemedia = (FrescoImageView) itemView.findViewById(R.id.iv_type_media);
            }
        }
    }

    /**
     * A drag can start only on a text, image or video item that is not null, not in edit mode and
     * whose editor is not focused. When those hold, checkAll(false) clears every item's focus and
     * edit flags before the hit test, so the flags are cleared even if the touch then misses the
     * handle. Drag-layout items never start a drag.
     */
    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {
        int viewType = getItemViewType(position);
        if ((viewType == TYPE_TEXT||viewType == TYPE_IMAGE||viewType == TYPE_VIDEO)){
            final CircleItemEntity content = mDatas.get(position);
            if (content != null) {
                Log.d("TAG6", "item isAtEdit=" + content.isAtEdit);
                if (!content.isAtEdit) {
                    if(viewType == TYPE_TEXT &&holder.etContent.isFocused() || viewType == TYPE_IMAGE &&holder.etNote.isFocused()|| viewType == TYPE_VIDEO &&holder.etNote.isFocused()){
                        return false;
                    }else {
                        checkAll(false);
                    }
                    // x, y --- relative from the itemView's top-left
                    final View containerView = holder.mContainer;
                    final View dragHandleView = holder.mDragHandle;


                    // x and y are measured from the itemView's top-left, so the container's
                    // position plus its translation is taken away; adding 0.5f before the int cast
                    // rounds a positive translation to the nearest pixel. Example: left 16 and
                    // translation 3.6 give 20, so x 50 becomes 30 inside the container.
                    final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
                    final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

                    // The drag starts only when the translated point falls inside the drag handle.
                    return ViewUtils.hitTest(dragHandleView, x - offsetX, y - offsetY);
                }
            }
        }

        return false;
    }

    /**
     * Returns null, so no ItemDraggableRange is supplied for any item.
     */
    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
        return null;
    }

    /**
     * A move onto the same position is ignored. Otherwise the list is reordered first and
     * notifyItemMoved follows, so the adapter's view of the order matches the list.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        Log.d(TAG, "onMoveItem(fromPosition = " + fromPosition + ", toPosition = " + toPosition + ")");

        if (fromPosition == toPosition) {
            return;
        }

        moveItem(fromPosition, toPosition);

        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * The item is removed and then inserted at toPosition in the shortened list, so the items in
     * between shift by one. Example: [A,B,C,D] from 1 to 3 gives [A,C,D,B], and from 3 to 1 gives
     * [A,D,B,C]. Views are not notified here.
     */
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        final CircleItemEntity item = mDatas.remove(fromPosition);
        mDatas.add(toPosition, item);


    }

    /**
     * A drop is accepted at every position.
     */
    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    /**
     * Gives the drag-state constants a short name, Draggable.STATE_FLAG_*, inside this adapter.
     */
    private interface Draggable extends DraggableItemConstants {
    }
}
