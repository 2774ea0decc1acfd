/*
 * File helpers for copying, writing, deleting, listing and reading files. Most of them report
 * failure through a false or null result instead of throwing. copyFile opens the source and hands
 * it to writeStreamToFile, which replaces the target, copies in 4096-byte chunks and syncs the
 * file to the device before reporting success. readStreamFully and readInternalFile load whole
 * contents into memory.
 */
package com.beldatix.mobile.core.util;

import android.content.Context;

import com.beldatix.mobile.core.NestedRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * <b>文件操作工具</b>
 *
 * 
 */
public class FileUtils {
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    public static final String APK_SUFFIX = ".apk";

    /**
     * 将输入文件复制到输出文件中区
     * @param source 源文件
     * @param target 目标文件
     * @return 如果无法复制，则返回false
     */
    public static boolean copyFile(File source, File target) {
    	// Stays false unless writeStreamToFile reports success; any Throwable, including a missing
    	// source, ends as false.
    	boolean b = false;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(source);
            // writeStreamToFile does not close its input stream, so this method closes fis itself
            // in finally.
            b = writeStreamToFile(fis, target); 
        } catch (Throwable e) {
            // 复制失败时返回false
        } finally {
        	if( fis != null){
        		try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        
        return b;
    }
    
    /**
     * 读取输入流内容数据到目标文件
     * @param input 输入流
     * @param target 写入目标文件
     */
    public static boolean writeStreamToFile(InputStream input, File target) {
    	boolean rv = false;
    	FileOutputStream fos = null;
    	try {
    		// Any existing target is removed first, so the file ends up holding only the stream's
    		// data.
    		if(target.exists()) {
    			target.delete();
    		}
    		fos = new FileOutputStream(target);
    	}catch(IOException ex) {
    		// Failure to open the target gives false before anything is read from input.
    		return rv;
    	}
        try {
            byte[] b = new byte[4096];
            int n;
            // The loop keeps going on a zero-length read and stops only at -1; the input stream is
            // left open for the caller.
            while ((n = input.read(b)) >= 0) {
            	fos.write(b, 0, n);
            }
        } catch (Throwable e) {
            // The finally block still flushes and closes the file, but false is what is returned.
            return false;
        } finally {
            try {
				fos.flush();
			} catch (IOException e1) {
			}
            try {
                // sync forces the written bytes to the storage device, and rv becomes true only
                // once sync and close both succeed.
                FileDescriptor fd = fos.getFD();
                fd.sync();
                fos.close();
                rv = true;
            } catch (IOException e) {
            } finally {
                try {
                    // A second close on an already-closed FileOutputStream does nothing; this call
                    // is there so the file is released when sync fails.
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace(); 
                }
            }
        }
        return rv;
    }
    
    public static String ensurePngSuffix(String filePath) {
    	// The path is left unchanged only when ".png" is its exact ending; for example "a.png" has
    	// lastIndexOf 1 == 5 - 4 and is kept, while "a.png.bak" becomes "a.png.bak.png". The match
    	// is case-sensitive, so "A.PNG" also gets ".png" appended.
    	if(filePath.lastIndexOf(".png") ==-1 || filePath.lastIndexOf(".png") != filePath.length() - 4) {
    		filePath = filePath + ".png";
    	}
    	return filePath;
    }
    
    public static final void deleteFile(String filePath) {
    	File folder = new File(filePath);
        // The result of delete is ignored, so a failed deletion is silent.
        if (folder.exists()) {
	        folder.delete();
        }	
    }
    
    /**
     * 删除folder目录下包括自己目录在内的所有文件信息
     * @param folder
     */
    public static void deleteRecursively(File folder) {
		if (folder == null || !folder.exists()) {
			return;
		}
		if (folder.isFile()) {
			folder.delete();
			return;
		}
		if (!folder.isDirectory()) {
			return;
		}
		// listFiles returns null when the directory cannot be read; the directory is then deleted
		// directly, which succeeds only if it is empty.
		File[] files = folder.listFiles();
		if (files == null) {
			folder.delete();
			return;
		}
		if (files != null && files.length == 0) {
			folder.delete();
			return;
		}
		// Children are deleted depth-first so each directory is empty by the time its own delete
		// runs.
		for (File f : files) {
			deleteRecursively(f);
		}
		folder.delete();
	}
    
    /**
     * 从流中读取所有数据，并生成byte[]对象
     * @param is
     * @return
     */
    public static byte[] readStreamFully(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                baos.write(buffer, 0, n);
            }
            return baos.toByteArray();
        }catch(java.io.IOException ex) {
            ex.printStackTrace();
            // The checked IOException is rethrown unchecked, so callers get either the full
            // contents or an exception, never a partial array.
            throw new NestedRuntimeException(null, ex);
        }
		finally {
			// The stream is closed in every case, including after a read failure.
			if(is!=null)
				try
				{
					is.close();
				}
				catch(IOException ex) { }
        }
    }
    
    /**
     * 打开指定路径文件的输入流，文件不存在时返回null
     * @param path
     * @return
     */
    public static InputStream openFileStream(String path) {
    	InputStream is = null;
    	try {
    		is = new FileInputStream(new File(path));
    	}catch(FileNotFoundException ffe) {
    		ffe.printStackTrace();
    	}
    	// Null signals a missing or unopenable file; the caller must close a non-null stream.
    	return is;
    }
    
    public static final String[] listFileNames(String directoryPath) {
    	File file = new File(directoryPath);
    	// A missing path gives null; File.list also returns null when the path is not a directory.
    	if(!file.exists()) {
    		return null;
    	}else {
    		return file.list();
    	}
    }    
    
    /**
     * 读取应用内部的文件内容
     * @param context
     * @param fileName
     * @return
     * @throws Exception
     */
    public static String readInternalFile(Context context, String fileName) throws Exception{
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	// Opens a file in the app's private storage; a missing file throws FileNotFoundException
    	// to the caller.
    	FileInputStream st = context.openFileInput(fileName);
    	byte[] buffer = new byte[1024];
    	int len;
    	while((len = st.read(buffer)) != -1){
    		baos.write(buffer,0,len);
    	}
    	// The bytes are decoded with the platform's default charset.
    	String rv = baos.toString();
    	st.close();
    	baos.close();
    	return rv;
    }
}
