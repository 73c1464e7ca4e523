package com.galrovel.android.sdk.promo.utils;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

/**
 * Resumes a download by appending to whatever file already exists, requesting only the missing
 * bytes with a Range header.
 */
public class BreakpointResumeDownloader {
	private static final String TAG = "break_point_download";

	/** 모두 OK */
	public static final int OK = 0;
	/** SD에 관한 오류 */
	public static final int ERROR_SD = 1;
	/** 인터넷 련결에 관한 오류 */
	public static final int ERROR_NET = 2;
	/** 파일 다운로드가 이미 완료됨 */
	public static final int ERROR_ALREADY_FINISHED = 3;

	/**
	 * 진행 류량 업데이트 인터페이스
	 */
	public static interface DownloadProgressUpdater {
		/**
		 * 진행 류량을 업데이트하다
		 * 
		 * @param downloadProgress
		 *            진행 류량 백분률[0 ~ 100]
		 */

		void downloadProgressUpdate(int downloadProgress);
	}

	/**
	 * 문장 우연 접속을 실현하다
	 * 
	 * @param context
	 *            이 방법을 호출하는 상하문
	 * @param urlStr
	 *            다운로드할 프로그램 소재지
	 * @param fileDir
	 *            다운로드한 프로그램 저장 디렉토리
	 * @param fileName
	 *            다운로드한 프로그램이 저장한 이름
	 * @return OK하면 다운로드를 끝마쳤다 ERROR_SD， 쓰기권한이 없다ERROR_NET， 망락이 바쁘다 ERROR_ALREADY_FINISHED，파일은 이미 다운로드를 끝마쳤다
	 */
	public static int doBreakpointResumeDownload(Context context, String urlStr, String fileDir, String fileName, DownloadProgressUpdater progressUpdater) {
		GalrovelDebug.v(TAG, "进行断点续传下载，地址：" + urlStr + "|文件：" + fileDir + fileName);

		// urlStr이없거나 "http：/" 또는 "https：/"로 시작하지 않거나 오류를 보고한다
		if (urlStr == null || urlStr.trim().equals("") || !(urlStr.startsWith("http://") || urlStr.startsWith("https://"))) {
			GalrovelDebug.v(TAG, "下载地址不合法");
			return ERROR_NET;
		}

		RandomAccessFile oSavedFile;
		// An existing file of any length counts as a partial download, so a stale or unrelated
		// file with the same name will be resumed from its current length.
		File file = new File(fileDir, fileName);
		// 파일이 없으면 새로 건설하다
		if (!file.exists()) {
			File dir = new File(fileDir);
			// 디렉토리를 먼저 새로 세우다
			if (!dir.exists() && !dir.mkdirs()) {
				GalrovelDebug.v(TAG, "创建文件存放目录失败！");
				return ERROR_SD;
			}
			file = new File(dir, fileName);
			// 파일을 새로 만들다
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					GalrovelDebug.v(TAG, "下载失败，新建文件失败：\n" + e.getMessage());
					return ERROR_SD;
				}
			}

			GalrovelDebug.v(TAG, "没有可用断点续传文件，新建一个文件:" + file.toString());
		}

		// 네트워크가 없으면 ERROR_NET을 되돌려줍니다
		if (!NetworkStatusHandler.isNetWorkAvaliable(context)) {
			GalrovelDebug.v(TAG, "没有可用网络连接，下载失败！");
			return ERROR_NET;
		}

		// RANGE 헤더로 이미 받은 위치부터 요청합니다
		HttpGet httpGet = new HttpGet(urlStr);

		// 이미 내려받은 프로그램이 있다면，
		long downloadedSize = 0;
		if (file.exists() && file.isFile()) {
			GalrovelDebug.v(TAG, "该文件已经下载过一部分，从上次中断位置开始下载：" + file.toString());
			downloadedSize = file.length();
			GalrovelDebug.v(TAG, "断点位置：" + downloadedSize + "b" + " | " + (downloadedSize * 1.0f / 1024) + "k" + " | "
					+ (downloadedSize * 1.0f / 1024 / 1024) + "m");
		}
		// With no prior data this sends "bytes=0-", which still asks for a 206 reply; a server
		// that answers 200 is treated as a failure.
		httpGet.addHeader("RANGE", "bytes=" + downloadedSize + "-");

		HttpResponse response;
		try {
			response = HttpClientHolder.getInstance().execute(httpGet);
		} catch (ClientProtocolException e2) {
			e2.printStackTrace();
			closeAllExpiredConnections(httpGet);
			return ERROR_NET;
		} catch (IOException e2) {
			e2.printStackTrace();
			return ERROR_NET;
		}

		// Only 206 is accepted, so servers that ignore Range requests can never complete a
		// download here.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT) {
			GalrovelDebug.v(TAG, "下载失败，返回码不是206");
			GalrovelDebug.v(TAG, "返回码是：" + response.getStatusLine().getStatusCode());

			// HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE：416，Requested range not satisfiable，ServerByte Ranges요구 사항에 부합되지 않습니다；

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
				closeAllExpiredConnections(httpGet);
				return ERROR_ALREADY_FINISHED; //파일이 전송되었습니다
			}
			closeAllExpiredConnections(httpGet);
			return ERROR_NET;
		}

		HttpEntity entity = response.getEntity();

		// 총 크기 = 이미 다 내려받은 파일 크기 + 이 번 다운로드는 실체 파일의 크기입니다
		// (with no length header the size is unknown and no progress is reported)
		long totalSize = downloadedSize + entity.getContentLength();
		InputStream is;
		try {
			is = entity.getContent();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			closeAllExpiredConnections(httpGet);
			return ERROR_NET;
		} catch (IOException e) {
			e.printStackTrace();
			closeAllExpiredConnections(httpGet);
			return ERROR_NET;
		}

		byte buf[] = new byte[1024];

		// 파일에어애드또는새로 준비합니다
		try {
			oSavedFile = new RandomAccessFile(file, "rw");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			closeAllExpiredConnections(httpGet);
			return ERROR_SD;
		}
		// seek해서 파일의 끝까지 찾아가다
		try {
			// Seeking to the existing length makes new bytes append; for example, 5000 bytes
			// already on disk means writing starts at offset 5000.
			oSavedFile.seek(downloadedSize);
		} catch (IOException e) {
			e.printStackTrace();
			closeAllExpiredConnections(httpGet);
			return ERROR_SD;
		}
		int numread = 0;

		int lastPercent = 0;
		try {
			numread = is.read(buf);
			while (numread != -1) {
				// 읽은 바이트를 파일에 기록합니다
				oSavedFile.write(buf, 0, numread);
				// 현재 다운로드가 완료된 길이를 기록합니다
				downloadedSize += numread;

				if (progressUpdater != null && entity.getContentLength() >= 0) {
					// 진행 비례를 갱신합니다
					int percent = (int) (downloadedSize * 1.0f * 100 / totalSize);
					if (lastPercent != percent) {
						lastPercent = percent;
						// 변경이 있을 때만 진행 비율을 업데이트합니다
						progressUpdater.downloadProgressUpdate(lastPercent);
					}
				}

				// 다음 바이트를 읽기
				numread = is.read(buf);
			}
		} catch (IOException e) {
			e.printStackTrace();
			GalrovelDebug.v(TAG, "下载失败，从流中读取字节时候异常,保存下载文件位置，等待下次下载");
			// The bytes written so far stay on disk, so the next call resumes from that point.
			return ERROR_NET;
		} finally {
			// 리소스를 닫아줍니다
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				oSavedFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// 연결을 닫아줍니다
			closeAllExpiredConnections(httpGet);
		}
		return OK;
	}

	/**
	 * 연결을 닫다
	 * 
	 * @param httpGet
	 */
	private static void closeAllExpiredConnections(HttpGet httpGet) {
		// Aborting the request releases the pooled connection without reading the rest of the
		// body.
		if (httpGet != null) {
			httpGet.abort(); // 요청을 중단합니다
		}

		// 만료된 연결을 닫습니다
		HttpClientHolder.getInstance().getConnectionManager().closeExpiredConnections();
	}
}
