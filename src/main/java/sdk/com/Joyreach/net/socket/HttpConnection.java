/*
 * Sends each request payload as the body of an HTTP request to the /macs path of the configured
 * server, using a small thread pool so several requests can run at once. connect must run before
 * handleData, because it creates the executor that handleData submits to; setServer builds the URL
 * that the tasks read. A finished task reports to the shared manager: completeRequest with the
 * body on HTTP 200, and failRequest with a negative code or the HTTP status otherwise. disconnect
 * clears the started flag and shuts the pool down.
 */
package sdk.com.Joyreach.net.socket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import sdk.com.Joyreach.net.ServerAddress;
import sdk.com.Joyreach.net.NetworkConnection;
import sdk.com.Joyreach.net.NetworkManager;
import sdk.com.Joyreach.net.error.ErrorMessages;

public class HttpConnection extends NetworkConnection {

	URL url=null;
	
	ThreadPoolExecutor executor=null;
	
	public HttpConnection(NetworkManager manager) {
		super(manager);
		
		HttpURLConnection.setDefaultRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	}
	
	@Override
	public void disconnect() {
		started=false;
		
		// shutdown lets tasks already submitted finish; the reference is then dropped so that a
		// later connect builds a fresh pool.
		if(executor!=null)
			executor.shutdown();
		executor=null;
	}
	
	@Override
	public void resend() {
		// Re-applying the current server rebuilds the URL from it before the base setServer runs
		// again.
		setServer(server);
	}
	
	@Override
	public void setServer(ServerAddress server) {
		try {
			url=new URL("http://"+server.getHost()+":"+server.getPort()+"/macs");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		super.setServer(server);
	}
	
	@Override
	public void handleData(byte[] data,UUID uuid) {
		RequestTask task=new RequestTask(data);
		task.setRequestId(uuid);
		// Requires connect to have created the executor; after disconnect the executor is null.
		executor.execute(task);
	}
	
	@Override
	public void connect() {
		if(executor!=null)
			executor.shutdown();
		// Three core threads, growing to six only once 20 tasks are waiting; idle extra threads
		// end after five seconds. When all six threads are busy and the queue is full, the oldest
		// waiting task is dropped and never reports to the manager.
		executor=new ThreadPoolExecutor(3, 6, 5L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(20), new ThreadPoolExecutor.DiscardOldestPolicy());
	}
	
	/**
	 * One request: the payload bytes plus the id under which the manager tracks its result.
	 */
	class RequestTask implements Runnable {
		
		private UUID requestId;
		private byte[] payload=null;
		
		public RequestTask(byte[] data) {
			payload=data;
		}
		
		public void setRequestId(UUID id) {
			requestId=id;
		}

		@Override
		public void run() {
		    try {
		    	HttpURLConnection conn=(HttpURLConnection)url.openConnection();
		    	conn.setDoInput(true);
		    	// setDoOutput(true) makes the connection send the payload as a request body.
		    	conn.setDoOutput(true);
		    	conn.setRequestProperty("Content-Length", String.valueOf(payload.length));
		    	// The read timeout comes from the server address, while connecting is capped at a
		    	// fixed 5000 ms.
		    	conn.setReadTimeout(server.getTimeout());
		    	conn.setConnectTimeout(5000);

		        OutputStream os=null;
		        // A timeout while opening the output stream is passed to handleRetry with false,
		        // and then the request fails with -103.
		        try {
		            os=conn.getOutputStream();
		        } catch (SocketTimeoutException ste) {
		        	manager.handleRetry(false);
		        	manager.failRequest(requestId,-103,ErrorMessages.getErrorMessage(-103));
		        	return;
		        }

		        os.write(payload);
		        os.flush();
		        os.close();

		        int statusCode=0;
		        try {
		            // A timeout while waiting for the status line fails the request with -102.
		            statusCode=conn.getResponseCode();
		        } catch (SocketTimeoutException ste) {
		        	manager.failRequest(requestId,-102,ErrorMessages.getErrorMessage(-102));
		        	return;
		        }

		        if(statusCode==HttpURLConnection.HTTP_OK) {
		        	// The whole body is read in 64 KiB chunks until read returns a non-positive
		        	// count, then handed to the manager at once.
		        	ByteArrayOutputStream baos=new ByteArrayOutputStream(65536);
		        	InputStream is=conn.getInputStream();
		        	try {
		        		byte[] buf=new byte[65536];
		        		int len;
		        		while((len=is.read(buf))>0) {
		        			baos.write(buf,0,len);
		        		}
		        	} catch(Exception e) {
		        		e.printStackTrace();
		        		// Any error during the read fails the request with -105; the finally block
		        		// still closes the stream.
		        		manager.failRequest(requestId,-105,ErrorMessages.getErrorMessage(-105));
		        		return;
		        	} finally {
		        		is.close();
		        	}
		        	byte[] retdata=baos.toByteArray();
		        	manager.completeRequest(requestId, retdata, 0);
		        } else {
		        	// Any status other than 200 is forwarded as the error code, for example 404
		        	// together with the server's reason phrase.
		        	String errorMsg=conn.getResponseMessage();
		        	conn.disconnect();

		        	manager.failRequest(requestId, statusCode, errorMsg);
		        }
		    } catch(SocketTimeoutException e) {
		    	manager.failRequest(requestId,-102,ErrorMessages.getErrorMessage(-102));
		    } catch (IOException e) {
		    	manager.failRequest(requestId,-105,ErrorMessages.getErrorMessage(-105));
		    }
		}
	}

}
