/*
 * Static, stateless helpers for image files. decodeBitmapCrop and decodeBitmapFit both run
 * decodeBitmap, which reads the bounds, asks readExifRotation for the stored orientation, picks a
 * sample size, decodes and passes the result to rotateBitmap. saveBitmap calls ensureFileExists
 * before writing a JPEG. The rest compress through Luban, size samples for caller-built
 * BitmapFactory.Options, read an emoji name list, split paths, measure aspect ratios and build
 * timestamps.
 */
package com.belvaza.emoji;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.beldatix.app.support.BaseApp;
import com.beldatix.mobile.core.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import top.zibin.luban.Luban;

@SuppressLint("SimpleDateFormat")
public class ImageUtils
{
	public static String compressImage(String sourcePath, int maxWidth)
	{
		// get() compresses on the calling thread, so the path is known before this returns; a
		// failure leaves it null.
		try
		{
			return Luban.with(BaseApp.getInstance())
					.load(sourcePath)
					.get().get(0).getPath();
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * maxWidth acts as a minimum side length and maxHeight as a pixel budget, as
	 * computePowerOfTwoSampleSize passes them; -1 turns a limit off.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options opts, int maxWidth, int maxHeight)
	{
		// Raw height and width of image
		double rawWidth = opts.outWidth;
		double rawHeight = opts.outHeight;

		// Figure out how much to scale down by
		int initScale;

		if (maxHeight == -1)
		{
			initScale = 1;
		}
		else
		{
			// Side divisor that brings the pixel count within the budget: 4000x3000 with 1,000,000
			// gives ceil(sqrt(12)) = 4, leaving 1000x750.
			initScale = (int) Math.ceil(Math.sqrt(rawWidth * rawHeight / maxHeight)); // 开根号
		}

		int rawScale;
		if (maxWidth == -1)
		{
			rawScale = 128;
		}
		else
		{
			// Largest divisor that keeps the shorter side at least maxWidth: 4000x3000 with 500
			// gives min(8, 6) = 6, and the larger of this and the budget divisor is then kept,
			// here 6.
			rawScale = (int) Math.min(Math.floor(rawWidth / maxWidth), Math.floor(rawHeight / maxWidth));
		}

		if (rawScale < initScale)
		{
			rawScale = initScale;
		}

		if (maxHeight == -1 && maxWidth == -1)
		{
			rawScale = 1;
		}
		else if (maxWidth == -1)
		{
			rawScale = initScale;
		}
		return rawScale;
	}

	public static int computePowerOfTwoSampleSize(BitmapFactory.Options opts, int minSideLength, int maxNumOfPixels)
	{
		int initialSize = calculateInSampleSize(opts, minSideLength, maxNumOfPixels);

		int roundedSize;
		// Up to 8 the divisor rounds up to a power of two (3 to 4, 6 to 8, 0 to 1); above 8 it
		// rounds up to a multiple of 8 (13 to 16).
		if (initialSize <= 8)
		{
			roundedSize = 1;
			while (roundedSize < initialSize)
			{
				roundedSize <<= 1;
			}
		}
		else
		{
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * True when the file already exists or was just created, false when createNewFile could not
	 * create it; an IOException is printed and also yields true.
	 */
	public static boolean ensureFileExists(String path)
	{
		try
		{
			File file = new File(path);
			if (!file.exists())
			{
				File parent = file.getParentFile();
				if (!parent.exists())
				{
					parent.mkdirs();
				}
				return file.createNewFile();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return true;
	}

	public static Bitmap decodeBitmapCrop(String path, int reqWidth, int reqHeight)
	{
		return decodeBitmap(path, reqWidth, reqHeight, false);
	}

	public static Bitmap decodeBitmapFit(String path, int reqWidth, int reqHeight)
	{
		return decodeBitmap(path, reqWidth, reqHeight, true);
	}

	// Scale factor of the requested size relative to a 480x800 reference size.
	private static int calculateScale(int reqWidth, int reqHeight, boolean fit)
	{
		float sx = (float) reqWidth / (float) 480;
		float sy = (float) reqHeight / (float) 800;
		float result = fit ? Math.min(sx, sy) : Math.max(sx, sy);
		return (int) result;
	}

	private static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight, boolean fit)
	{
		// Raw height and width of image
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight; the same options are reused for the
		// real decode below.
		options.inJustDecodeBounds = true;
		options.inInputShareable = true;
		options.inPurgeable = true;
		BitmapFactory.decodeFile(path, options);
		int degree = readExifRotation(path);
		// Bounds describe the image as stored, so for a quarter turn the request is swapped to
		// compare like sides before rotateBitmap turns the result upright.
		if (degree == 90 || degree == 270)
		{// 宽度和高度调转
			int rw = reqWidth;
			reqWidth = reqHeight;
			reqHeight = rw;
		}
		if ( fit )
		{
			// For 4000x3000 against 1000x1000, fit gives 3 and crop gives 4; ratios under 1
			// truncate to 0, which the decoder treats like 1.
			options.inSampleSize = (int) Math.min((float) options.outWidth / (float) reqWidth, (float) options.outHeight / (float) reqHeight);
		}
		else
		{
			options.inSampleSize = (int) Math.max((float) options.outWidth / (float) reqWidth, (float) options.outHeight / (float) reqHeight);
			System.out.println("抽样压缩比率：" + options.inSampleSize);
		}

		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		return rotateBitmap(bitmap, degree);
	}

	/**
	 * Each line of the emoji asset becomes one entry, empty lines as empty strings; an IOException
	 * yields null, not an empty list.
	 */
	public static List<String> loadEmojiNames(Context context)
	{
		try
		{
			List<String> names = new ArrayList<String>();
			InputStream is = context.getResources().getAssets().open("emoji");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				names.add(line);
			}
			return names;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Text after the last File.separator: "a/b.jpg" gives "b.jpg", "a/b/" gives an empty string,
	 * and a bare "b.jpg" with no separator gives null, as does empty input.
	 */
	public static String getFileName(String filePathName)
	{
		if ( StringUtils.isEmpty(filePathName) )
		{
			return null;
		}

		int index = filePathName.lastIndexOf(File.separator);

		if ( index == -1 )
		{
			return null;
		}
		return filePathName.substring(index + 1);
	}

	public static String getFileNameWithoutExtension(String filePathName)
	{
		String filename = getFileName(filePathName);
		if ( StringUtils.isEmpty(filename) )
		{
			return null;
		}
		// "b.tar.gz" becomes "b.tar", ".jpg" becomes empty, and "b." is left as is since at least
		// one character must follow the dot.
		return filename.replaceAll("[.][^.]+$", "");
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; mirrored orientations, a missing
	 * tag and any exception while reading all give 0.
	 */
	public static int readExifRotation(String url)
	{
		int degree = 0;
		ExifInterface exifInterface;
		try
		{
			exifInterface = new ExifInterface(url);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation)
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Decodes only the bounds and divides the long side by the short one, so 1080x1920 and
	 * 1920x1080 both give about 1.78; a null stream or any exception gives 1.
	 */
	public static float getAspectRatio(ContentResolver resolver, Uri uri)
	{
		InputStream is = null;
		try
		{
			is = resolver.openInputStream(uri);
			if ( is != null )
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, null, options);
				int width = options.outWidth;
				int height = options.outHeight;
				if ( height > width )
				{
					return (float) height / width;
				}
				else
				{
					return (float) width / height;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if ( is != null )
				{
					is.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return 1f;
	}

	/**
	 * Seventeen digits, year to milliseconds, in the default time zone.
	 */
	public static String createTimeStamp()
	{
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String date = format.format(new Date(System.currentTimeMillis()));
		return date;
	}

	/**
	 * Null for a null or recycled source, the same object for 0; otherwise a rotated copy, and the
	 * source is recycled.
	 */
	public static Bitmap rotateBitmap(Bitmap source, int rotate)
	{
		if ( source == null || source.isRecycled() )
		{
			return null;
		}
		if ( rotate == 0 )
		{
			return source;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(rotate);
		Bitmap b = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		// createBitmap may return the source itself, which must stay unrecycled because it is the
		// result.
		if ( b != source )
		{
			source.recycle();
		}
		return b;
	}

	/**
	 * Writes the bitmap as JPEG with quality 0 to 100 once ensureFileExists confirms the path;
	 * IOExceptions are only printed.
	 */
	public static void saveBitmap(Bitmap source, String path, int quality)
	{
		try
		{
			if ( ensureFileExists(path) )
			{
				FileOutputStream fos = new FileOutputStream(path);
				if ( source.compress(Bitmap.CompressFormat.JPEG, quality, fos) )
				{
					fos.flush();
					fos.close();
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
