/*
 * Sends HTTP requests to the app server and hands back the raw response body as an InputStream,
 * which getString turns into text. The instance methods use Apache HttpClient or HttpURLConnection
 * with form-encoded bodies, go through a fixed HTTP proxy when NetworkUtil reports a CMWAP
 * connection, and record the outcome in the shared responseCode field that getResponseCode reads
 * afterwards. uploadSubmit is static, sends a multipart form with an optional image file and
 * leaves responseCode alone. Failures the methods catch come back as a null stream.
 */
package com.bridalin.streetsnap.json;

import android.content.Context;
import android.util.Log;

import com.bridalin.streetsnap.utils.NetworkUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 服务器请求处理类
 */

public class NetWork {
	private Context context;
	public static final int REQUEST_SUCCESS = 200;
	public static final int REQUEST_TIMEOUT_CODE = 408;
	/**
	 * Shared by every request on this instance: starts at 408, is overwritten with the HTTP status
	 * after each completed request, set to 5000 on an IOException in the HttpClient methods, and
	 * otherwise keeps the previous value.
	 */
	private int responseCode = REQUEST_TIMEOUT_CODE;

	private static final String TAG = "NetWork";
	private static final String CHARSET = "utf-8";

	/**
	 * Milliseconds: 10 s to connect and 5 s to read; the pair below, 4 s and 3 s, is used only for
	 * request number 101.
	 */
	private static final int REQUEST_TIME_OUT = 10 * 1000;
	private static final int READ_TIME_OUT = 5 * 1000;

	private static final int REQUEST_TIME_OUT1 = 4 * 1000;
	private static final int READ_TIME_OUT1 = 3 * 1000;

	public NetWork(Context c) {
		context = c;
	}

	public String getString(InputStream is) {
		String result = null;
		try {
			if (is != null) {
				BufferedReader br = new BufferedReader(new InputStreamReader(is,
						"utf-8"));
				StringBuffer buffer = new StringBuffer();
				String line = "";
				while ((line = br.readLine()) != null) {
					buffer.append(line);
				}
				result = buffer.toString();
				// A body beginning with <html> is treated as an error page and yields null, as do
				// a null stream and a read failure.
				if(result.startsWith("<html>")){
					result=null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public InputStream requestHTTPClient(String urlPath,
			Map<String, String> params) {
		InputStream is = null;

		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParams, READ_TIME_OUT);
		HttpClient client = new DefaultHttpClient(httpParams);
		// On a CMWAP connection the request is sent through a fixed HTTP proxy on port 80.
		int networkType = NetworkUtil.getNetworkType();
		if (networkType == NetworkUtil.CMWAP) {
			HttpHost proxy = new HttpHost("10.0.0.172", 80);
			client.getParams()
					.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		HttpPost post = new HttpPost(urlPath);

		post.setHeader("Charset", CHARSET);
			post.setHeader("Content-Type", "application/x-www-form-urlencoded");

		try {
			if (params != null) {
				// Parameters go out in the map's iteration order; only their names are logged, not
				// the values.
				List<NameValuePair> property = new ArrayList<NameValuePair>();
				Iterator<String> iterator = params.keySet().iterator();
				while (iterator.hasNext()) {
					String domain = iterator.next();
					String value = params.get(domain);
					Log.e("request param ", domain);
					property.add(new BasicNameValuePair(domain, value));
				}
				post.setEntity(new UrlEncodedFormEntity(property, CHARSET));
			}
			// The body stream is returned for any status, not just 200, so callers need
			// getResponseCode before parsing.
			HttpResponse response = client.execute(post);
			is = response.getEntity().getContent();
			responseCode = response.getStatusLine().getStatusCode();

			Log.e("response code",
					response.getStatusLine().getStatusCode() + "");
		} catch (UnsupportedEncodingException e1) {
			Log.e(TAG, "111111111111");
			e1.printStackTrace();
		} catch (ClientProtocolException e2) {
			Log.e(TAG, "2222222222222");
			e2.printStackTrace();
		} catch (IllegalStateException e) {
			Log.e(TAG, "333333333333333");
			e.printStackTrace();
		} catch (IOException e) {
			// 5000 is not an HTTP status, so it marks a connection or read failure such as a
			// timeout.
			responseCode = 5000;
			Log.e(TAG, "44444444444444");
			e.printStackTrace();
		}

		return is;
	}
	
	public InputStream requestHTTPClient(String urlPath,
			Map<String, String> params,int type,int no) {
		InputStream is = null;

		HttpParams httpParams = new BasicHttpParams();
		// Request number 101 gets the shorter 4 s connect and 3 s read timeouts; every other
		// number uses 10 s and 5 s.
		if(no!=101){
		HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParams, READ_TIME_OUT);
		}else{
			HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIME_OUT1);
			HttpConnectionParams.setSoTimeout(httpParams, READ_TIME_OUT1);
		}
		HttpClient client = new DefaultHttpClient(httpParams);
		int networkType = NetworkUtil.getNetworkType();
		if (networkType == NetworkUtil.CMWAP) {
			HttpHost proxy = new HttpHost("10.0.0.172", 80);
			client.getParams()
					.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		// type 0 sends a GET that ignores params, type 1 a form POST; any other type sends
		// nothing, returns null and leaves responseCode unchanged.
		if(type==0) {
			try {
                HttpGet httpGet = new HttpGet(urlPath);
                httpGet.setHeader("Charset", CHARSET);
				httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded");

                HttpResponse response = client.execute(httpGet);
                is = response.getEntity().getContent();
                responseCode = response.getStatusLine().getStatusCode();

                Log.e("response code",
                        response.getStatusLine().getStatusCode() + "");
            } catch (UnsupportedEncodingException e1) {
                Log.e(TAG, "111111111111");
                e1.printStackTrace();
            } catch (ClientProtocolException e2) {
                Log.e(TAG, "2222222222222");
                e2.printStackTrace();
            } catch (IllegalStateException e) {
                Log.e(TAG, "333333333333333");
                e.printStackTrace();
            } catch (IOException e) {
                responseCode = 5000;
                Log.e(TAG, "44444444444444");
                e.printStackTrace();
            }
		}else if(type==1){
			HttpPost post = new HttpPost(urlPath);

			post.setHeader("Charset", CHARSET);
				post.setHeader("Content-Type", "application/x-www-form-urlencoded");

			try {
				if (params != null) {
					List<NameValuePair> property = new ArrayList<NameValuePair>();
					Iterator<String> iterator = params.keySet().iterator();
					while (iterator.hasNext()) {
						String domain = iterator.next();
						String value = params.get(domain);
						Log.e("request param ", domain);
						property.add(new BasicNameValuePair(domain, value));
					}
					post.setEntity(new UrlEncodedFormEntity(property, CHARSET));
				}
				HttpResponse response = client.execute(post);
				is = response.getEntity().getContent();
				responseCode = response.getStatusLine().getStatusCode();

				Log.e("response code",
						response.getStatusLine().getStatusCode() + "");
			} catch (UnsupportedEncodingException e1) {
				Log.e(TAG, "111111111111");
				e1.printStackTrace();
			} catch (ClientProtocolException e2) {
				Log.e(TAG, "2222222222222");
				e2.printStackTrace();
			} catch (IllegalStateException e) {
				Log.e(TAG, "333333333333333");
				e.printStackTrace();
			} catch (IOException e) {
				responseCode = 5000;
				Log.e(TAG, "44444444444444");
				e.printStackTrace();
			}
		}

		return is;
	}

	/**
	 * Static, so it applies no CMWAP proxy and never updates responseCode; it also sets no
	 * timeouts.
	 */
	public static InputStream uploadSubmit(String url,
			Map<String, String> postValue, String imageUrl) {
		InputStream is = null;

		MultipartEntity mpEntity = new MultipartEntity();
		HttpPost post = new HttpPost(url);
		try {
			if (postValue != null && !postValue.isEmpty()) {
				for (Map.Entry<String, String> entry : postValue.entrySet()) {
					// Each map entry becomes one text part named by its key.
					StringBody par = new StringBody(entry.getValue());
					mpEntity.addPart(entry.getKey(), par);
				}
			}
			// An empty imageUrl skips the file part, otherwise the file at that path is sent as
			// part pic; a null imageUrl throws here and, caught below, makes the method return
			// null.
			if (!imageUrl.equals("")) {
				Log.e("imagePath", "imagePath=" + imageUrl);
				FileBody file = new FileBody(new File(imageUrl));
				mpEntity.addPart("pic", file);
			}
			post.setEntity(mpEntity);
			DefaultHttpClient dhc = new DefaultHttpClient();
			HttpResponse response = dhc.execute(post);
			is = new ByteArrayInputStream(EntityUtils.toByteArray(response.getEntity()));
		} catch (Exception e) {
			post.abort();
			e.printStackTrace();
		}
		// Runs on success too; the caller still gets a readable stream because the body was
		// already copied into a byte array.
		post.abort();
		return is;
	}

	/**
	 * HttpURLConnection version of the form POST with the same timeouts and proxy rule; unlike the
	 * HttpClient methods it never sets responseCode to 5000.
	 */
	public InputStream requestHTTPURL(String urlPath,
			Map<String, String> postproperty) {
		InputStream is = null;

		try {
			URL url = new URL(urlPath);
			HttpURLConnection conn = null;

			int networkType = NetworkUtil.getNetworkType();
			if (networkType == NetworkUtil.CMWAP) {
				Proxy proxy = new Proxy(
						Proxy.Type.HTTP,
						new InetSocketAddress("10.0.0.172", 80));
				conn = (HttpURLConnection) url.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			if (conn != null) {
				conn.setReadTimeout(READ_TIME_OUT);
				conn.setConnectTimeout(REQUEST_TIME_OUT);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("Charset", CHARSET);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

				if (postproperty != null) {
					OutputStream outStream = conn.getOutputStream();
					StringBuffer param = new StringBuffer();
					Iterator<String> it = postproperty.keySet().iterator();
					while (it.hasNext()) {
						String domain = it.next();
						String value = postproperty.get(domain);
						Log.e("request server ", domain);
						// Names are written as is and values URL-encoded in UTF-8, e.g. {q: "a b"}
						// becomes q=a+b&, with the final & trimmed below.
						param.append(domain).append("=").append(URLEncoder.encode(value, CHARSET))
								.append("&");
					}
					String str = param.toString();
					// Math.max keeps an empty map from giving a negative end index, so an empty
					// body is posted.
					str = str.substring(0, Math.max(0, str.length() - 1));
					outStream.write(str.getBytes());
					outStream.close();
				}

				is = conn.getInputStream();
				// getInputStream above throws for error statuses such as 404, so this runs only on
				// success; on failure the method returns null and responseCode keeps its previous
				// value.
				Log.e("response code", conn.getResponseCode() + "");
				responseCode = conn.getResponseCode();
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, "111111111111");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "2222222222222222222");
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * Reports the status of the latest request on this instance, 408 if none has completed, or
	 * 5000 after a connection failure in the HttpClient methods.
	 */
	public int getResponseCode() {
		return responseCode;
	}

}
