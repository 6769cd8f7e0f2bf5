/*
 * Mirrors each message to Android's logcat and appends it, with a level letter and timestamp, to
 * log.txt in the app's external files directory. initialize must run once with a Context before
 * any logging call, because the private constructor sets the static file references that write
 * uses. On creation it rotates the log: when log.txt exceeds 1 MB it replaces log_backup.txt and a
 * fresh empty log.txt is started, so at most one older log is kept. It also makes sure a Templates
 * folder exists.
 */
package pt.brileza.android.gestechEquione.utils;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Log {

	private static String filename;
	private static String filenameBackup;
	private static File logFile;
	private static File logFileBackup;
	
	/**
	 * Set once by initialize; later calls with another Context are ignored.
	 */
	private static Log logInstance;
	
	private Log(Context context){
		
		filename = context.getExternalFilesDir("").getAbsolutePath();
		filenameBackup = context.getExternalFilesDir("").getAbsolutePath();
		
		try {
			logFile = new File(filename+"/log.txt");
			logFileBackup = new File(filenameBackup+"/log_backup.txt");
			
			if(!logFile.exists()){
				android.util.Log.v("LOG", "Will create a new file!");
				if(!logFile.getParentFile().exists()){
					logFile.getParentFile().mkdirs();
				}
				logFile.createNewFile();
			}else{
				android.util.Log.v("TAG", "The file already exists!");
				
				long fileSize = logFile.length();
				
				android.util.Log.v("LOG", "File size: "+fileSize);
				
				// A 2 MB log, for example, is renamed to log_backup.txt, replacing any earlier
				// backup, and then a new empty log.txt is created.
				if(fileSize>1048576){ // 1MB
					if(!logFileBackup.exists()){
						logFile.renameTo(logFileBackup);
					}else{
						logFileBackup.delete();
						logFile.renameTo(logFileBackup);
					}				
					logFile.delete();
					logFile.createNewFile();
					// Written through this class, so it becomes the first entry of the new file.
					Log.v("Log", "File size limit exceeded. Creating new file.");
				}
			}
		} catch (IOException e) {
			android.util.Log.e("Log", "Error creating the log file!");
		}
		
		String folderFileName = context.getExternalFilesDir(null).getAbsolutePath() + "/Templates";
		
		try {
			File templateFolder = new File(folderFileName);
			
			if(!templateFolder.exists()){
				templateFolder.mkdirs();
			}
			
		} catch (Exception e) {
			Log.e("Log", "An error occurred while creating templates folder", e);
		}
		
	}
	
	public static void initialize(Context context){
		
		if(logInstance == null){
			logInstance = new Log(context);
		}
		
	}
	
	public static void v(String tag, String message){
		android.util.Log.v(tag, message);
		// Each entry starts with a newline instead of ending with one, so the file opens with an
		// empty line and each entry reads level letter, timestamp, tag and message joined by " -
		// ".
		write("\n" + "V:" + getCurrentDate() + " - " + tag + " - " + message);
	}
	
	public static void i(String tag, String message){
		android.util.Log.i(tag, message);
		write("\n" + "I:" + getCurrentDate() + " - " + tag + " - " + message);
	}
	
	public static void w(String tag, String message){
		android.util.Log.w(tag, message);
		write("\n" + "W:" + getCurrentDate() + " - " + tag + " - " + message);
	}
	
	/**
	 * Only the message goes to logcat; the stack trace goes to standard error through
	 * printStackTrace and into the file one frame per line after a marker line, while a null
	 * exception logs just the message.
	 */
	public static void e(String tag, String message, Exception e){
		android.util.Log.e(tag, message);
		write("\n" + "E:" + getCurrentDate() + " - " + tag + " - " + message);
		if(e!=null){
			e.printStackTrace();
			StackTraceElement[] stackTrace =e.getStackTrace();
			write("\n"+"\n"+"\t\t*** Lets Print Stack Trace ***");
			for(StackTraceElement element:stackTrace){
				write("\n"+element.toString());
			}
		}
	}
	
	private static String getCurrentDate(){
		// A new SimpleDateFormat per call keeps that non-thread-safe formatter from being shared
		// between threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Calendar c = Calendar.getInstance();	
		
		return sdf.format(c.getTime());
	}
	
	/**
	 * Opens the file in append mode for every message; failures are reported to logcat only and
	 * never reach the caller.
	 */
	private static void write(String message){
		FileOutputStream printFile = null;
		try {
			printFile = new FileOutputStream(logFile, true);
			OutputStreamWriter printFileWriter;
			printFileWriter = new OutputStreamWriter(printFile);
			printFileWriter.write(message);
			printFileWriter.flush();
			printFileWriter.close();
			printFile.close();
		} catch (FileNotFoundException e) {
			android.util.Log.e("Log", "Error creating the log file!");
		} catch (IOException e) {
			android.util.Log.e("Log", "Error closing the log file writer!");
		} finally {
			if(printFile != null){
				try {
					printFile.close();
				} catch (IOException e) {
					android.util.Log.e("Log", "Error closing the log file writer!");
				}
			}
		}
	}
	
}
