/*
 * Shows text with emoji run through EmojiUtils.mateEmoji, and can rewrite link segments of the
 * text into styled, tappable links. The four-argument setText takes link entities with offsets
 * into the raw text and collects the plain gaps between them. It then rebuilds the text as gap,
 * space, link label for each entity, followed by any leftover gaps. When the gaps don't line up
 * with the entities, it shows the raw text instead. Either result is passed to the two-argument
 * overloads, which apply mateEmoji.
 */
package com.torrelia.parent.kindergarten.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torrelia.parent.kindergarten.model.entity.JoupEntity;
import com.torrelia.parent.kindergarten.ui.emoji.EmojiUtils;

import java.util.ArrayList;
import java.util.List;

public class EmojiTextView extends TextView {
	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiTextView(Context context) {
		super(context);
	}

	public void setText(SpannableStringBuilder bufSpan, BufferType type) {
		if (null != bufSpan) {
			setText(EmojiUtils.mateEmoji(bufSpan, getContext()),
					BufferType.NORMAL);
		}
	}

	/**
	 * Null is ignored rather than clearing the text. Anything else goes through mateEmoji, and the
	 * buffer type is always NORMAL whatever the caller passed.
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		if (null != text) {
			super.setText(EmojiUtils.mateEmoji(text, getContext()),
					BufferType.NORMAL);
		}
	}

	/**
	 * Returns false only when pointList already holds a point with equal x and y, found by a
	 * linear scan; a null point or a null or empty list gives true. It keeps a gap from being
	 * recorded twice.
	 */
	public boolean canAdd(Point point, List<Point> pointList) {
		boolean canAdd = true;
		if (pointList != null && pointList.size() > 0 && point != null) {
			for (int j = 0; j < pointList.size(); j++) {
				Point pp = pointList.get(j);
				if (pp.x == point.x && pp.y == point.y) {
					canAdd = false;
					break;
				}
			}
		}

		return canAdd;
	}

	/**
	 * Entity positions are decimal strings that Integer.parseInt must accept. Entities with a null
	 * position add no gap, and AutoLink only matters when the raw text is shown.
	 */
	public void setText(CharSequence temp, BufferType type,
			List<JoupEntity> entitylist, boolean AutoLink) {
		SpannableStringBuilder bufSpan = null;
		boolean isContainUrl = false;// 判断已压缩后的文字中是否含有url

		if (null != entitylist && entitylist.size() > 0) {
			List<CharSequence> srcList = new ArrayList<CharSequence>();
			// Each Point is a half-open gap [x, y) of temp lying outside the entities.
			List<Point> pointList = new ArrayList<Point>();
			for (int i = 0; i < entitylist.size(); i++) {
				JoupEntity content = entitylist.get(i);

				if (null != content.endPosition && null != content.startPositin) {
					int start = Integer.parseInt(content.startPositin);
					int end = Integer.parseInt(content.endPosition);

					// For an entity at offset 0, an empty (0,0) gap is recorded so that gap i
					// still comes before entity i.
					if (start == 0) {

						Point pstart = new Point(0, 0);
						if (canAdd(pstart, pointList)) {
							pointList.add(pstart);
						}

						if ((i + 1) < entitylist.size()) {

							int nextstart = Integer.parseInt(entitylist.get(
									i + 1).startPositin);

							Point p = new Point(end, nextstart);
							if (canAdd(p, pointList)) {
								pointList.add(p);
							}
						} else {

							if (end <= temp.length()) {
								Point p = new Point(end, temp.length());
								if (canAdd(p, pointList)) {
									pointList.add(p);
								}
							}
						}
					} else {
						// Records the gap from the previous entity's end. Adjacent entities record
						// it from both sides: [0,5) and [5,9) give (0,0), (5,5), a repeated (5,5)
						// that canAdd skips, then (9,len).
						if ((i - 1) >= 0) {
							int preend = Integer.parseInt(entitylist.get(i - 1).endPosition);
							Point p = new Point(preend, start);
							if (canAdd(p, pointList)) {
								pointList.add(p);
							}
						} else {

							Point p = new Point(0, start);
							if (canAdd(p, pointList)) {
								pointList.add(p);
							}
						}

						if (i == entitylist.size() - 1) {

							if (end <= temp.length()) {
								Point p = new Point(end, temp.length());
								if (canAdd(p, pointList)) {
									pointList.add(p);
								}
							}
						}
					}
				}
			}

			if (pointList.size() > 0) {
				for (int p = 0; p < pointList.size(); p++) {
					Point point = pointList.get(p);
					// Reversed, negative or out-of-range gaps are dropped. That can leave fewer
					// gaps than entities and lead to the raw-text fallback below.
					if ((point.x >= 0) && (point.y >= 0)
							&& (point.x <= point.y)
							&& point.y <= temp.length()) {
						if (point.x == point.y) {
							srcList.add("");
						} else {
							CharSequence sub = temp.subSequence(point.x,
									point.y);

							srcList.add(sub);
						}
					}
				}
			}

			// Example: "see abc.com now" with one entity [4,11) gives gaps "see " and " now". The
			// output is "see ", a space, the label, then " now"; the entity's own characters are
			// not kept.
			if (srcList != null && srcList.size() > 0
					&& srcList.size() >= entitylist.size()) {
				isContainUrl = true;
				for (int i = 0; i < srcList.size(); i++) {
					// 超出url的,直接拼接
					if (i > entitylist.size() - 1) {
						CharSequence sub = srcList.get(i);

						if (sub != null) {
							SpannableStringBuilder temp_src = new SpannableStringBuilder(
									sub);

							if (bufSpan == null) {
								bufSpan = new SpannableStringBuilder();
							}

							bufSpan.append(temp_src);
						}
					} else {
						JoupEntity content = entitylist.get(i);
						CharSequence sub = srcList.get(i);

						// An entity without a url, position or title adds neither its gap nor a
						// link.
						if (sub != null && content != null
								&& null != content.url
								&& null != content.endPosition
								&& null != content.startPositin
								&& !TextUtils.isEmpty(content.title)) {

							if (bufSpan == null) {
								bufSpan = new SpannableStringBuilder();
							}

							bufSpan.append(sub + " ");

							// Underline covers only the title, while colour and the URLSpan cover
							// the whole headString + title label. The image span draws over the
							// label's first character.
							String lnits = content.headString + content.title;

							SpannableStringBuilder buff = new SpannableStringBuilder(
									lnits);

							// 自定义的VerticalImageSpan
							VerticalImageSpan imageSpan = new VerticalImageSpan(
									getContext(), content.res);

							ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
									content.linkColor);
							UnderlineSpan underlineSpan = new UnderlineSpan();
							String urls = content.url;
							if (urls != null) {
								if (!urls.startsWith("http://")
										&& !urls.startsWith("https://")) {
									urls = "http://" + urls;
								}
							}
							URLSpan urlSpan = new URLSpan(urls);

							setMovementMethod(LinkMovementMethod.getInstance());
							buff.setSpan(underlineSpan,
									content.headString.length(), buff.length(),
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							buff.setSpan(foregroundColorSpan, 0, buff.length(),
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							buff.setSpan(imageSpan, 0, 1,
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

							buff.setSpan(urlSpan, 0, buff.length(),
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

							bufSpan.append(buff);

						}
					}
				}
				// If nothing was appended, the old text stays. The auto-link mask is cleared first
				// so that linkifying does not strip these URL spans.
				if (null != bufSpan) {
					setAutoLinkMask(0);
					setText(bufSpan, type);
				}
			} else {
				if (AutoLink) {
					/**
					 * 默认的 http 替换效果
					 */
					setAutoLinkMask(Linkify.WEB_URLS);
					setMovementMethod(LinkMovementMethod.getInstance());
				}

				if (!isContainUrl) {
					setText(temp, type);
				}
			}
		} else {
			if (AutoLink) {
				/**
				 * 默认的 http 替换效果
				 */
				setAutoLinkMask(Linkify.WEB_URLS);
				setMovementMethod(LinkMovementMethod.getInstance());
			}
			setText(temp, type);
		}

	}
}
