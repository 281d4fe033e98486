/*
 * Helpers that overwrite, append to or read whole text files, using the platform default charset
 * for both writing and reading.
 */
package privevik.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {
	
	/**
	 * Overwrites the file. A null file or null content writes nothing, and failures are printed and thrown.
	 */
	public static void saveTextFile(File file, String content) throws IOException{
		if(file != null && content != null){
			FileWriter fw = null;
			try {
				fw = new FileWriter(file);
				fw.write(content);
				fw.flush();
			}catch(Exception e){
				e.printStackTrace();
				throw e;
			} finally{
				try{
					fw.close();
				}catch(Exception e){}
			}
		}
	}
	
	/**
	 * Opens in append mode, creating the file if absent; unlike saveTextFile, errors are printed
	 * but not thrown.
	 */
	public static void appendTextFile(File file, String content){
		if(file != null && content != null){
			FileWriter fw = null;
			try {
				fw = new FileWriter(file, true);
				fw.write(content);
				fw.flush();
			}catch(Exception e){
				e.printStackTrace();
			} finally{
				try{
					fw.close();
				}catch(Exception e){}
			}
		}
	}
	
	/**
	 * Returns null on any failure, including a null file, whose getAbsolutePath call throws inside
	 * the try.
	 */
	public static String readTextFile(File file){
		String content = null;
		try {
			content = new String(Files.readAllBytes(Paths.get(file.getAbsolutePath())));
		}catch(Exception e){e.printStackTrace();}
		
		return content;
	}

}
