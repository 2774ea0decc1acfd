/*
 * Static helpers that copy bytes between streams and files, copy characters from readers to
 * writers, and read whole sources into arrays or strings. Most helpers funnel into copyStream or
 * copyReader. Both copy in 4096-unit chunks, flush, and then close both ends whatever the outcome.
 * Every helper that takes a caller's stream or writer closes it before returning.
 */
package com.beldatix.mobile.core.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * <p><b>文件、流、字符串操作的工具类
 * </p>
 * 
 * <p>用于文件读取,写入文件字节、字符串数据集合复制数据</p>
 * 
 */
public abstract class FileCopyUtils {
    /**
     * Both byte and char copies use this chunk size, and readStreamBytes uses it as the initial
     * capacity of its output buffer.
     */
    public static final int BUFFER_SIZE = 4096;// 缓冲区大小
    
    public FileCopyUtils() {
    }
    
    /**
     * 复制源文件中的数据到目标文件中，最后返回复制的字节数
     * @param source 源文件
     * @param target 目标文件
     * @return 在目标文件中复制的字节数
     * @throws IOException
     */
    public static int copyFile(File source, File target) throws IOException {
        // Both files are opened here and then closed by copyStream once copying ends.
        return copyStream(new BufferedInputStream(new FileInputStream(source)), 
                new BufferedOutputStream(new FileOutputStream(target)));
    }

    /**
     * 复制源流到目标流中，最后返回复制的字节数
     * @param source 源文件流
     * @param target 目标文件流
     * @return 在目标文件中复制的字节数
     * @throws IOException 读取源流文件以及目标流文件时将抛出此异常
     */
    public static int copyStream(InputStream source, OutputStream target) throws IOException {
        try {
            byte buffer[] = new byte[BUFFER_SIZE];
            int bytesCount = 0;
            int totalBytesCount =0;
            // read returns -1 only at end of stream, and each chunk writes exactly the count just
            // read; for example a 10000-byte source is copied as 4096, 4096 and 1808.
            while((bytesCount = source.read(buffer)) != -1)
            {
                target.write(buffer, 0, bytesCount);
                totalBytesCount += bytesCount;
            }
            // The flush comes before the return so buffered output such as a BufferedOutputStream
            // reaches the target before it is closed.
            target.flush();
            return totalBytesCount;
        }
        finally {
            // Both streams are closed even when reading or writing throws, and close failures are
            // swallowed so they cannot hide the original exception.
            try {
                source.close();
            }
            catch(IOException ex) {
            	// ignore
            }
            try {
                target.close();
            }
            catch(IOException ex) {
            	// ignore
            }
        }
    }

    /**
     * 从源读取器读取字符数据，写入到目标写入器中，并返回写入的字符数量
     * @param source 源读取器（如从一个文件中直接读取也可以）
     * @param target 目标写入器（写入到另一个文件中）
     * @return 写入到目标写入器中的字符串长度。
     * @throws IOException 源、目标读写出现异常
     */
    public static int copyReader(Reader source, Writer target) throws IOException {
    	// If either argument is null, nothing is read, written or closed and 0 is returned.
    	if(source!=null&&target!=null){
	        try {
	            char buffer[] = new char[BUFFER_SIZE];
	            int charsRead = 0;
	            int contentSize = 0;
	            while((charsRead = source.read(buffer)) != -1)
	            {
	                target.write(buffer, 0, charsRead);
	                contentSize += charsRead;
	            }
	            target.flush();
	            return contentSize;
	        }
	        finally {
	            try {
	                source.close();
	            }
	            catch(IOException ex) {
	            	// ignore
	            }
	            try {
	                target.close();
	            }
	            catch(IOException ex) {
	            	// ignore
	            }
	        }
    	}else{
    		return 0;
    	}
    }
    
    /**
     * 写入字符串到指定的写入器，完成后关闭写入器
     * @param text
     * @param target
     * @throws IOException
     */
    public static void writeString(String text, Writer target) throws IOException{
    	// With a null text or target nothing happens, and the target is not closed.
    	if(text != null && target != null)
	        try {
	        	target.write(text);
	        }
	        finally {
	            try {
	            	// Closing the writer also flushes it, so the text is written out before the
	            	// method returns.
	            	target.close();
	            }
	            catch(IOException ex) {
	            	// ignore
	            }
	        }
    }
    
    
    /**
     * 写入数据到指定的文件
     * @param source 源数据
     * @param target 目标文件
     * @throws IOException
     */
    public static void writeBytesToFile(byte[] source, File target) throws IOException {
        // The byte array is wrapped as a stream so the file write goes through copyStream and
        // closes the file.
        copyStream(new ByteArrayInputStream(source), new BufferedOutputStream(new FileOutputStream(target)));
    }
    
    /**
     * 写入数据到指定的输出流
     * @param source 源数据
     * @param target 输出流
     * @throws IOException
     */
    public static void writeBytesToStream(byte[] source, OutputStream target) throws IOException {
    	// Writes the whole array at once; the caller's stream is closed afterwards even if the
    	// write fails.
    	if(source != null && target != null){
    		try{
    			target.write(source);
    		}finally{
    			try{
    				target.close();
    			}catch(IOException ex){
    				// ignore
    			}
    		}
    	}
    }
    
    /**
     * 从指定文件中读取数据
     * @param source 源文件
     * @return 读取到的文件字节数据
     * @throws IOException
     */
    public static byte[] readFileBytes(File source) throws IOException {
        return readStreamBytes(new BufferedInputStream(new FileInputStream(source)));
    }
    
    /**
     * 从指定流中读取文件字节数据
     * @param source 指定流，可以为文件读取流
     * @return 读取到的文件字节数据
     * @throws IOException
     */
    public static byte[] readStreamBytes(InputStream source) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(BUFFER_SIZE);
        // copyStream closes the ByteArrayOutputStream too, which has no effect on its contents, so
        // toByteArray still returns every byte read.
        copyStream(source, baos);
        return baos.toByteArray();
    }
    
    /**
     * 从指定读取流中读取数据
     * @param source 读取流
     * @return 读取到的文本数据
     * @throws IOException
     */
    public static String readString(Reader source) throws IOException {
        StringWriter sw = new StringWriter();
        // A null reader makes copyReader return 0, so the result is an empty string.
        copyReader(source, sw);
        return sw.toString();
    }
}
