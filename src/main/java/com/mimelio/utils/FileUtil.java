/*
 * Builds and uses paths under the appName folder on external storage. Three static roots, for the
 * image cache, data and downloads, are computed once when the class loads. The path helpers derive
 * a downloaded archive's location and its unzip folder from a folder name and the last segment of
 * a path, and unZip fills that folder. Other helpers create directories, save a bitmap as PNG,
 * Base64-encode a file and read a text file. On failure, getBitmapBase64, unZip and readFile print
 * the stack trace and return null, -1 or an empty string, while savaBitmap throws.
 */
package com.mimelio.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtil {
	public static final String appName = "SGMfengcai";
	public static final String imgcache = "imgcache";
	public static final String download = "download";
	/**
	 * appName joined with imgcache, download or data gives the three subfolders that the static
	 * root paths below append to the storage directory.
	 */
	public static final String data = "data";
	/** 应用在sd上的图片目录 */
	public static String DEFAULT_CACHE_FOLDER = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ FileUtil.getImageCachePath();

	/** 应用在本地的私有目录 */
	public static String DEFAULT_CACHE_PRIVATE = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ getDataPath();

	/**
	 * apk文件下载路径
	 */
	public static String APK_DOWNLOAD = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ getDownloadPath();

	/**
	 * 检查文件夹在sd卡是否在手机本地存在，不存在则创建
	 * 
	 * @param folder
	 *            String
	 * @return 当前目录的路径字符串
	 */
	public static String checkAndMkdirs(String folder) {
		// mkdirs also creates missing parents; the folder string is returned unchanged whatever
		// mkdirs reports.
		File file = new File(folder);
		if (!file.exists()) {
			file.mkdirs();
		}
		return folder;
	}

	/**
	 * 判断sd卡是否存在
	 * 
	 * @return boolean
	 */
	public static boolean isSdCardExists() {
		// Only the mounted state counts, so a read-only or any other state gives false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获得下载文件的文件夹地址
	 * 
	 * @return
	 */
	public static String getDownloadPath() {
		// The result is relative and starts with a separator, so it can be appended directly to an
		// absolute directory.
		return File.separator + appName + File.separator + download;
	}

	/**
	 * 获得缓存图片的文件夹地址
	 *
	 * @return
	 */
	public static String getImageCachePath() {
		return File.separator + appName + File.separator + imgcache;
	}

	/**
	 * 获得缓存数据的文件夹地址
	 * 
	 * @return
	 */
	public static String getDataPath() {
		return File.separator + appName + File.separator + data;
	}

	/**
	 * 把文件内容变为Base64字符串
	 * 
	 * @param path
	 * @return 出错时返回null
	 */
	public String getBitmapBase64(String path) {
		File file = new File(path);
		try (FileInputStream inputFile = new FileInputStream(file)) {
			// Reads the whole file into memory in 1000-byte chunks before encoding; Base64.DEFAULT
			// inserts line breaks into the output.
			ByteArrayOutputStream outPut = new ByteArrayOutputStream(1000);
			byte[] buffer = new byte[1000];
			int len = 0;
			while ((len = inputFile.read(buffer)) != -1) {
				outPut.write(buffer, 0, len);
			}
			outPut.close();
			byte[] bytes = Base64.encode(outPut.toByteArray(),
					Base64.DEFAULT);
			return new String(bytes, "utf-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存图片到图片缓存目录
	 * 
	 * @param cacheName
	 *            文件名
	 * @param quality
	 *            压缩质量，超出0-100时按100处理
	 * @return 保存的文件路径，图片为null时返回空字符串
	 * @throws IOException
	 */
	public static String savaBitmap(String cacheName, Bitmap mBitmap,
			int quality) throws IOException {
		if (mBitmap == null) {
			return "";
		}
		// Out-of-range quality is clamped, e.g. 150 or -5 both become 100.
		if (quality < 0 || quality > 100) {
			quality = 100;
		}
		String path = DEFAULT_CACHE_FOLDER;
		File sdDir = new File(path);
		if (!sdDir.exists()) {
			sdDir.mkdirs();
		}
		String savePath = path + File.separator + cacheName;
		File protraitFile = new File(savePath);
		// createNewFile does nothing if the file exists, and FileOutputStream truncates it, so an
		// existing name is overwritten.
		protraitFile.createNewFile();
		FileOutputStream fos = new FileOutputStream(protraitFile);
		mBitmap.compress(Bitmap.CompressFormat.PNG, quality, fos);
		fos.flush();
		fos.close();
		return savePath;
	}

	/**
	 * 解压缩功能. 将zipfile文件解压到decompression目录下.
	 * @return 成功返回1，失败返回-1
	 */
	public static int unZip(String zipfile, String decompression)
			 {
		// Appends // to the target; File collapses the doubled separator when child paths are
		// built.
		if (!decompression.endsWith("//")) {
			decompression += "//";
		}
		try (ZipFile file = new ZipFile(new File(zipfile))) {
			Enumeration<?> entries = file.entries();
			// The trailing separator means a sibling folder such as target-other does not pass the
			// prefix test below.
			String destPath = new File(decompression).getCanonicalPath() + File.separator;
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				File childFile = new File(decompression + entry.getName());
				// 跳过解压后会落在目标目录之外的条目
				if (!childFile.getCanonicalPath().startsWith(destPath)) {
					continue;
				}
				if (entry.isDirectory()) {
					childFile.mkdirs();
					continue;
				} else {
					// 如果是文件,那么检测其父路径是否存在,不存在则创建
					if (!childFile.getParentFile().exists()) {
						childFile.getParentFile().mkdirs();
					}
					// Data is copied in 8 KB chunks, and both streams close after each entry. An
					// IOException on any entry ends extraction with -1 and leaves the files
					// already written.
					try (OutputStream outputStream = new FileOutputStream(childFile);
							InputStream inputStream = file.getInputStream(entry)) {
						int len = 0;
						byte[] buffer = new byte[8 * 1024];
						while ((len = inputStream.read(buffer)) > 0) {
							outputStream.write(buffer, 0, len);
						}
					}
				}
			}
			System.out.println(" 文件解压成功 ");
			return 1;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 判断制定目录下是否有需要下载文件
	 * 
	 * @param fileName
	 *            文件名
	 * @param filePath
	 *            当前下载文件路径
	 * @return
	 */
	public static boolean isDownloadFileExist(String filePath, String fileName) {
		// Only the text after the last / in fileName is looked for, inside APK_DOWNLOAD/filePath,
		// e.g. a/b/c.zip checks for c.zip.
		if (fileName == null || fileName.length() == 0) {
			return false;
		}
		String[] strs = fileName.split("/");
		String _name = strs[strs.length - 1];
		File file = new File(APK_DOWNLOAD + "/" + filePath, _name);
		if (file != null && file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * 得到当前所在压缩包路径
	 * 
	 * @param fileName
	 *            文件目录
	 * @param filePath
	 *            当前下载文件路径
	 * @return
	 */
	public static String getZipPath(String fileName, String filePath) {
		if (filePath == null || filePath.length() == 0) {
			return null;
		}
		// Unlike isDownloadFileExist, fileName here names the folder and the last segment of
		// filePath names the archive, e.g. (course, dir/pkg.zip) gives
		// APK_DOWNLOAD/course/pkg.zip. split drops a trailing /, so dir/pkg/ yields pkg.
		String[] strs = filePath.split("/");
		String name = strs[strs.length - 1];
		String path = APK_DOWNLOAD + "/" + fileName + "/" + name;
		return path;
	}

	/**
	 * 得到当前所在下载解压路径
	 * 
	 * @param fileName
	 *            文件目录
	 * @param filePath
	 *            当前下载文件路径
	 * @return
	 */
	public static String getDecompressionPath(String fileName, String filePath) {
		if (filePath == null || filePath.length() == 0) {
			return null;
		}
		// Same naming as getZipPath but under a depression subfolder, e.g.
		// APK_DOWNLOAD/course/depression/pkg.zip; the json, video and image helpers below extend
		// this folder.
		String[] strs = filePath.split("/");
		String name = strs[strs.length - 1];
		String path = APK_DOWNLOAD + "/" + fileName + "/" + "depression" + "/"
				+ name;
		return path;
	}

	/**
	 * 获取到解压目录下description.json路径
	 * @param fileName
	 *            文件目录
	 * @param filePath
	 *            当前下载文件路径
	 * @return
	 */
	public static String getDecompressionJsonPath(String fileName, String filePath) {
		if (filePath == null || filePath.length() == 0) {
			return null;
		}
		String[] strs = filePath.split("/");
		String name = strs[strs.length - 1];
		// Appends description.json inside the unzip folder from getDecompressionPath.
		String path = APK_DOWNLOAD + "/" + fileName + "/" + "depression" + "/"
				+ name +"/"+"description.json";
		return path;
	}

	/**
	 * 获取到解压后的视频播放路径
	 * @param fileName
	 *            文件目录
	 * @param filePath
	 *            当前下载文件路径
	 * @return
	 */
	public static String getDecompressionVideoPath(String fileName, String filePath) {
		if (filePath == null || filePath.length() == 0) {
			return null;
		}
		String[] strs = filePath.split("/");
		String name = strs[strs.length - 1];
		String path = APK_DOWNLOAD + "/" + fileName + "/" + "depression" + "/"
				+ name +"/"+"content.mp4";
		return path;
	}

	/**
	 * 得到当前所在下载解压目录下图片路径
	 * 
	 * @param fileName
	 *            文件目录
	 * @param imageName
	 *            图片文件名
	 * @param filePath
	 *            当前下载文件路径
	 * @return
	 */
	public static String getDecompressionImagePath(String fileName, String imageName, String filePath) {
		if (filePath == null || filePath.length() == 0) {
			return null;
		}
		String[] strs = filePath.split("/");
		String name = strs[strs.length - 1];
		// imageName is appended as given, so it may carry its own subfolders.
		String path = APK_DOWNLOAD + "/" + fileName + "/" + "depression" + "/"
				+ name + "/" + imageName;
		return path;
	}

	/**
	 * 判断解压后文件是否存在（始终返回false）
	 * 
	 * @return
	 */
	public static boolean isDecompressionExist() {
		return false;
	}

	public static String readFile(String path) {
		File file = new File(path);
		// A missing or unreadable file returns this empty string.
		String str = "";
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					in));
			StringBuilder builder = new StringBuilder();
			String temp = null;
			while ((temp = reader.readLine()) != null) {
				// Every line, including the last, gets a trailing \n, so \r\n endings become \n.
				// The reader uses the platform default charset.
				builder.append(temp).append("\n");
			}
			str = builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return str;
	}

}
