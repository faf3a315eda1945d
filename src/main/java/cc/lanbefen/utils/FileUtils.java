/*
 * Looks up and writes files in per-category folders under cartoon_online on external storage, and
 * downloads a URL into such a file. downloadImage hands a Runnable to CThreadPool. That Runnable
 * fetches the body, buffers exactly the announced length and saves it with saveFile. It then
 * reports the saved path or a failure through DownloadResult from the runner's code, not on the
 * caller's stack.
 */
package cc.lanbefen.utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class FileUtils{
	//获取内存卡中已存在文件的路径，不存在时返回null
	public static String getFile(String filename,String thumbnails){
		// Creates the folder even when only checking, so a lookup has that side effect; returns
		// null when the file is absent.
		File path = new File(Environment.getExternalStorageDirectory(),"/cartoon_online/" + thumbnails);
		if(!path.exists()){
			path.mkdirs();
		}
		File file = new File(path,filename);
		if(file.exists()){
			return file.getAbsolutePath();
		}else{
			return null;
		}
	}
	
	public static String saveFile(String filename, String path, byte[] data) throws Exception{
		File filePath = new File(Environment.getExternalStorageDirectory(),"/cartoon_online/" + path);
		if(!filePath.exists()){
			filePath.mkdirs();
		}
		File file = new File(filePath,filename);
		// createNewFile leaves an existing file in place and the stream then truncates it, so
		// saving overwrites.
		file.createNewFile();
		OutputStream stream = new FileOutputStream(file);
		try {
			stream.write(data);
		} finally {
			stream.close();
		}
		return file.getAbsolutePath();
	}
	
	public static void downloadImage(final String url, final DownloadResult result,final String fileName, final String path){
		
		CThreadPool.getThread().setRunner(new Runnable() {
			
			@Override
			public void run() {
				// Fully qualified because HttpClient in this package is the class whose TIME_OUT,
				// 10000 ms, sets both socket timeouts below.
				org.apache.http.client.HttpClient httpClient=new DefaultHttpClient();
				httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, HttpClient.TIME_OUT);
				HttpGet httpGet=new HttpGet(url);
				httpGet.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, HttpClient.TIME_OUT);
				HttpResponse rsp;
				try {
					rsp = httpClient.execute(httpGet);
					int responseCode =rsp.getStatusLine().getStatusCode();
					HttpEntity httpEntity=rsp.getEntity();
					if(responseCode==200){
						InputStream iStream=httpEntity.getContent();
						long contentLength=httpEntity.getContentLength();
						// A negative length means the reply announced none, which is treated as a
						// failure.
						if(contentLength<0){
							//failure
							result.fail();
							return;
						}else{
								long length=0;
								ByteArrayOutputStream out=new ByteArrayOutputStream();
								byte[] chunk=new byte[4096];
								while(length<contentLength){
									// Never asks for more than remains; e.g. 10000 bytes arrive as
									// reads of at most 4096, 4096 and 1808.
									int read=iStream.read(chunk, 0, (int) Math.min(chunk.length, contentLength-length));
									if(read<0){
										//stream ended before the announced length
										result.fail();
										return;
									}
									out.write(chunk, 0, read);
									length+=read;
								}
								byte[] buf=out.toByteArray();
								//successful
								String savedPath = FileUtils.saveFile(fileName, path, buf);
								result.success(savedPath);
						}
					}else{
						//failure
						result.fail();
						return;
					}


				} catch (Exception e) {
					e.printStackTrace();
					result.fail();
				} finally {
					// releases the connection and the response, also after an early return
					httpClient.getConnectionManager().shutdown();
				}
				
				
				
			}
		});
	}
}
