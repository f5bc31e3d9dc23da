/*
 * Holds the fixed table of emoji tokens and drawables, along with the helpers built on it.
 * getEmojiDate builds the table and addToRes cuts it into pages of 21 for a picker. The two
 * mateEmoji methods scan text for bracketed tokens and cover each known one with a MyIM image
 * span. Every call rebuilds the table, so nothing is shared between calls.
 * getSupportSoftInputHeight is separate and measures how much of the window the soft keyboard
 * covers.
 */
package com.torrelia.parent.kindergarten.ui.emoji;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.torrelia.parent.kindergarten.R;
import com.torrelia.parent.kindergarten.ui.view.MyIM;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtils {

    /**
     * 生成所有EmojiEnitity对象
     *
     * @return
     */
    public static List<EmojiEnitity> getEmojiDate() {
        // Returns a new list on each call, and the order here is the order of the picker pages.
        // The tokens [抓狂] and [难过] each appear twice with different drawables, and mateEmoji sets
        // a span for every matching entry in list order.
        List<EmojiEnitity> list = new ArrayList<EmojiEnitity>();
        list.add(buildEmojiEnitity(R.drawable.ebg, "[呲牙]"));
        list.add(buildEmojiEnitity(R.drawable.ebh, "[调皮]"));
        list.add(buildEmojiEnitity(R.drawable.ebj, "[流汗]"));
        list.add(buildEmojiEnitity(R.drawable.ebl, "[偷笑]"));
        list.add(buildEmojiEnitity(R.drawable.ebo, "[再见]"));
        list.add(buildEmojiEnitity(R.drawable.ebp, "[敲打]"));
        list.add(buildEmojiEnitity(R.drawable.ebq, "[擦汗]"));
        list.add(buildEmojiEnitity(R.drawable.ebr, "[大哭]"));
        list.add(buildEmojiEnitity(R.drawable.ebs, "[流泪]"));
        list.add(buildEmojiEnitity(R.drawable.ebt, "[嘘]"));
        list.add(buildEmojiEnitity(R.drawable.ebu, "[酷]"));
        list.add(buildEmojiEnitity(R.drawable.ebv, "[抓狂]"));
        list.add(buildEmojiEnitity(R.drawable.ebw, "[委屈]"));
        list.add(buildEmojiEnitity(R.drawable.eca, "[可爱]"));
        list.add(buildEmojiEnitity(R.drawable.ecb, "[色]"));
        list.add(buildEmojiEnitity(R.drawable.ecc, "[害羞]"));
        list.add(buildEmojiEnitity(R.drawable.ecd, "[得意]"));
        list.add(buildEmojiEnitity(R.drawable.ece, "[吐]"));
        list.add(buildEmojiEnitity(R.drawable.ecf, "[微笑]"));
        list.add(buildEmojiEnitity(R.drawable.eci, "[惊恐]"));
        list.add(buildEmojiEnitity(R.drawable.ecj, "[冷汗]"));
        list.add(buildEmojiEnitity(R.drawable.ecm, "[猪头]"));
        list.add(buildEmojiEnitity(R.drawable.ecn, "[白眼]"));
        list.add(buildEmojiEnitity(R.drawable.eco, "[傲慢]"));
        list.add(buildEmojiEnitity(R.drawable.ecp, "[惊讶]"));
        list.add(buildEmojiEnitity(R.drawable.ecq, "[疑问]"));
        list.add(buildEmojiEnitity(R.drawable.ecr, "[睡]"));
        list.add(buildEmojiEnitity(R.drawable.ecs, "[亲亲]"));
        list.add(buildEmojiEnitity(R.drawable.ect, "[憨笑]"));
        list.add(buildEmojiEnitity(R.drawable.ecv, "[撇嘴]"));
        list.add(buildEmojiEnitity(R.drawable.ecw, "[阴险]"));
        list.add(buildEmojiEnitity(R.drawable.ecx, "[奋斗]"));
        list.add(buildEmojiEnitity(R.drawable.ecy, "[发呆]"));
        list.add(buildEmojiEnitity(R.drawable.ecz, "[右哼哼]"));
        list.add(buildEmojiEnitity(R.drawable.edb, "[坏笑]"));
        list.add(buildEmojiEnitity(R.drawable.edd, "[鄙视]"));
        list.add(buildEmojiEnitity(R.drawable.ede, "[晕]"));
        list.add(buildEmojiEnitity(R.drawable.edi, "[大兵]"));
        list.add(buildEmojiEnitity(R.drawable.edj, "[可怜]"));
        list.add(buildEmojiEnitity(R.drawable.edn, "[强]"));
        list.add(buildEmojiEnitity(R.drawable.edp, "[握手]"));
        list.add(buildEmojiEnitity(R.drawable.edq, "[胜利]"));
        list.add(buildEmojiEnitity(R.drawable.edr, "[抱拳]"));
        list.add(buildEmojiEnitity(R.drawable.edv, "[勾引]"));
        list.add(buildEmojiEnitity(R.drawable.eec, "[刀]"));
        list.add(buildEmojiEnitity(R.drawable.eef, "[拳头]"));
        list.add(buildEmojiEnitity(R.drawable.eeg, "[心碎]"));
        list.add(buildEmojiEnitity(R.drawable.ebn, "[花]"));

        list.add(buildEmojiEnitity(R.drawable.eeo, "[饥饿]"));
        list.add(buildEmojiEnitity(R.drawable.eep, "[困]"));
        list.add(buildEmojiEnitity(R.drawable.eeq, "[咒骂]"));
        list.add(buildEmojiEnitity(R.drawable.eer, "[抓狂]"));
        list.add(buildEmojiEnitity(R.drawable.ees, "[抠鼻]"));
        list.add(buildEmojiEnitity(R.drawable.eet, "[鼓掌]"));
        list.add(buildEmojiEnitity(R.drawable.eew, "[糗大了]"));
        list.add(buildEmojiEnitity(R.drawable.eex, "[左哼哼]"));
        list.add(buildEmojiEnitity(R.drawable.eez, "[哈欠]"));
        list.add(buildEmojiEnitity(R.drawable.efa, "[难过]"));
        list.add(buildEmojiEnitity(R.drawable.efb, "[吓]"));
        list.add(buildEmojiEnitity(R.drawable.efd, "[篮球]"));
        list.add(buildEmojiEnitity(R.drawable.eft, "[闭嘴]"));
        list.add(buildEmojiEnitity(R.drawable.dfm, "[OK]"));
        list.add(buildEmojiEnitity(R.drawable.deg, "[难过]"));
        return list;
    }

    /**
     * 将Emoji符号分页，每页21个
     *
     * @return
     */
    public static List<List<EmojiEnitity>> addToRes() {
        // Pages are subList views of the one list from getEmojiDate, not copies. With the 63
        // entries above, i=0 leaves 63>21 and gives page 0..21, and i=21 leaves 42 and gives
        // 21..42. At i=42 exactly 21 remain, so the else branch adds 42..63 and ends the loop,
        // giving three full pages. An empty table gives an empty result.
        List<List<EmojiEnitity>> result = new ArrayList<List<EmojiEnitity>>();
        List<EmojiEnitity> list = getEmojiDate();
        for (int i = 0; i < list.size(); ) {
            if (list.size() - i > 21) {
                result.add(list.subList(i, i + 21));
                i += 21;
            } else {
                result.add(list.subList(i, list.size()));
                i = list.size();
            }
        }
        return result;
    }


    public static EmojiEnitity buildEmojiEnitity(int res, String value) {
        EmojiEnitity entity = new EmojiEnitity(res, value);

        return entity;
    }


    /**
     * 给文字添加表情
     *
     * @param context
     * @return
     */
    public static CharSequence mateEmoji(SpannableStringBuilder bufSpan, Context context) {
        // Marks emoji tokens in place on bufSpan and returns that same builder. The regex matches
        // a '[', one to three characters other than a line break, and a ']', which covers every
        // token in the table. Matches not found in the table stay plain text. For "hi[微笑]" the
        // match is 2..6, it equals the [微笑] entry, and the span covers 2..6.
        int index = 0;
        List<EmojiEnitity> list = EmojiUtils.getEmojiDate();
        Pattern pattern = Pattern.compile("\\[.{1,3}\\]");
        // Matching runs on a String snapshot; setting spans does not change the characters, so the
        // offsets stay valid for bufSpan.
        Matcher matcher = pattern.matcher(bufSpan.toString());
        // find(0) resets the matcher and searches from the start. Each later find() resumes after
        // the previous match, so tokens are visited left to right without overlap.
        boolean isFind = matcher.find(index);
        while (isFind) {
            int startposition = matcher.start();
            int endposition = matcher.end();
            String src = bufSpan.toString().substring(startposition, endposition);
            isFind = matcher.find();

            for (int i = 0; i < list.size(); i++) {
                EmojiEnitity entity = list.get(i);
                if (entity.value.trim().equals(src)) {
                    MyIM imagespan = new MyIM(context, entity.res);
                    // INCLUSIVE_EXCLUSIVE means text later inserted right at the token's start
                    // joins the span, while text inserted at its end does not.
                    bufSpan.setSpan(imagespan, startposition, endposition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return bufSpan;
    }

    /**
     * Does the same token matching as the builder version but leaves text untouched. It returns a
     * new SpannableStringBuilder copy with the spans added, and null or empty text gives an empty
     * builder. Its spans use EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of a token stays
     * outside the image.
     */
    public static CharSequence mateEmoji(CharSequence text, Context context) {
        SpannableStringBuilder builder;
        if (!TextUtils.isEmpty(text)) {
            int index = 0;
            builder = new SpannableStringBuilder(text);
            List<EmojiEnitity> list = EmojiUtils.getEmojiDate();
            Pattern pattern = Pattern.compile("\\[.{1,3}\\]");
            Matcher matcher = pattern.matcher(text);
            boolean isFind = matcher.find(index);
            while (isFind) {
                int startposition = matcher.start();
                int endposition = matcher.end();
                String src = text.toString().substring(startposition, endposition);
                isFind = matcher.find();

                for (int i = 0; i < list.size(); i++) {
                    EmojiEnitity entity = list.get(i);
                    if (entity.value.trim().equals(src)) {
                        MyIM imagespan = new MyIM(context, entity.res);
                        builder.setSpan(imagespan, startposition, endposition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } else {
            builder = new SpannableStringBuilder("");
        }

        return builder;
    }


    /**
     * 获取软件盘的高度
     *
     * @param mActivity
     * @return
     */
    public static int getSupportSoftInputHeight(Activity mActivity) {
        // Subtracts the bottom of the window's visible frame from the root view height. With a
        // 1920-pixel root and the visible area ending at 1100, the result is 820, the part hidden
        // below the visible frame, where the soft keyboard sits.
        Rect r = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
        return screenHeight - r.bottom;
    }
}
