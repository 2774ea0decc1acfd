/*
 * Loads the emoji catalogue once per process and turns bracketed codes in text into image spans.
 * getInstance builds the singleton from the list given by ImageUtils.loadEmojiNames. It maps each
 * code to a drawable name, keeps the entries whose drawable exists, and cuts them into pages for
 * the picker. convertExpressions and createEmojiSpan then look codes up in that map and resolve
 * the drawables by name at call time.
 */
package com.belvaza.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.belvaza.enterprise.standard.R;
import com.belvaza.support.SystemApplication;
import com.belvaza.utils.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiManager {

	private static EmojiManager instance;

	/**
	 * 27 emojis plus the delete entry fill a 7-column grid as 4 full rows.
	 */
	private int emojisPerPage = 27;
	private HashMap<String, String> codeToResourceName;
	private List<ChatEmoji> emojis;
	public List<List<ChatEmoji>> emojiPages;

	/**
	 * 根据"文件名,表情代码"格式的列表填充表情
	 */
	private void loadEmojis(List<String> emojiNames, Context context) {

		if (emojiNames == null) {
			return;
		}

		try {

			for (String s : emojiNames) {

				// Each entry reads "file.ext,code", and the text before the last dot is the
				// drawable name. The code is mapped even when no drawable of that name exists, but
				// only found drawables become a ChatEmoji. An entry with no comma or no dot
				// throws, and the catch then skips the remaining entries and the paging.
				String[] names = s.split(",");
				String faceName = names[0].substring(0, names[0].lastIndexOf("."));
				codeToResourceName.put(names[1], faceName);
				int id = context.getResources().getIdentifier(faceName, "drawable", context.getPackageName());
				if (id != 0) {
					ChatEmoji emoji = new ChatEmoji();
					emoji.setId(id);
					emoji.setCharacter(names[1]);
					emoji.setFaceName(faceName);
					emojis.add(emoji);
				}
			}

			// Integer division followed by ceil of the value plus 0.1 gives the number of full
			// pages plus one. For example, 30 emojis give 30/27 = 1, then ceil(1.1) = 2 pages,
			// holding 27 and 3.
			int pages = (int) Math.ceil(emojis.size() / emojisPerPage + 0.1);

			for (int i = 0; i < pages; i++) {
				emojiPages.add(buildPage(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void replaceEmojis(Context context, SpannableString span, Pattern pattern, int start) throws Exception {
		Matcher matcher = pattern.matcher(span);
		// Each call adds at most one span: it takes the first mapped code starting at or after
		// start, recurses from that code's end, and then stops. For "a[x][y]" with both codes
		// known, the first call marks [x] at 1..4 and the nested call marks [y] at 4..7.
		while (matcher.find()) {
			final String code = matcher.group();

			if (matcher.start() < start) {
				continue;
			}

			String emoji = codeToResourceName.get(code);
			if (TextUtils.isEmpty(emoji)) {
				continue;
			}

			int id = context.getResources().getIdentifier(emoji, "drawable", context.getPackageName());
			if (id == 0) {
				continue;
			}

			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);

			bitmap = Bitmap.createScaledBitmap(bitmap, DensityUtils.dip2px(context, 50.0f), DensityUtils.dip2px(context, 50.0f), true);

			ImageSpan imageSpan = new ImageSpan(bitmap);

			int end = matcher.start() + (code.length());
			span.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

			if (end < span.length()) {
				replaceEmojis(context, span, pattern, end);
			}
			break;
		}
	}
	
	private List<ChatEmoji> buildPage(final int page) {
		int start = page * emojisPerPage;
		int end = start + emojisPerPage;
		if (end > emojis.size())
			end = emojis.size();
		List<ChatEmoji> dataSet = new ArrayList<ChatEmoji>();
		dataSet.addAll(emojis.subList(start, end));
		if (dataSet.size() < emojisPerPage) {
			for (int i = dataSet.size(); i < end - start; i++) {
				dataSet.add(new ChatEmoji());
			}
		}
		// Always true, because the slice size is end - start, so every page ends with the delete
		// entry.
		if (dataSet.size() == (end - start)) {
			ChatEmoji emoji = new ChatEmoji();
			emoji.setId(R.drawable.face_del_icon);
			dataSet.add(emoji);
		}
		return dataSet;
	}

	/**
	 * 单例
	 */
	public static EmojiManager getInstance() {
		// Built lazily on the first call, using the application context, and cleared before
		// loading.
		if (instance == null) {
			instance = new EmojiManager();
			instance.clearAll();
			instance.loadEmojiList(SystemApplication.getInstance2());
		}
		return instance;
	}

	public SpannableString createEmojiSpan(Context context, int id, String code) {

		// Returns null for an empty code. Otherwise the code text carries a 25 dp image over its
		// full length, half the 50 dp size used by convertExpressions.
		if (TextUtils.isEmpty(code)) {
			return null;
		}

		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
		bitmap = Bitmap.createScaledBitmap(bitmap, DensityUtils.dip2px(context, 25), DensityUtils.dip2px(context, 25), true);

		ImageSpan imageSpan = new ImageSpan(context, bitmap);
		SpannableString spannableString = new SpannableString(code);
		spannableString.setSpan(imageSpan, 0, code.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	/** 私有的构造函数 */
	private EmojiManager() {
		codeToResourceName = new HashMap<String, String>();
		emojis = new ArrayList<ChatEmoji>();
		emojiPages = new ArrayList<List<ChatEmoji>>();
	}

	public SpannableString convertExpressions(Context context, String text) {
		if (TextUtils.isEmpty(text)) {
			return new SpannableString("");
		}

		SpannableString span = new SpannableString(text);
		Pattern pattern = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
		try {

			replaceEmojis(context, span, pattern, 0);

		} catch (Exception e) {
			Log.e("dealExpression", "---->" + e.getMessage());
		}
		return span;
	}

	public void loadEmojiList(Context context) {
		List<String> emojiNames = ImageUtils.loadEmojiNames(context);
		loadEmojis(emojiNames, context);
	}

	public void clearAll() {
		codeToResourceName.clear();
		emojiPages.clear();
		emojis.clear();
	}

}
