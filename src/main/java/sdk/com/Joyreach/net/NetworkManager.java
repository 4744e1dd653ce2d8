package sdk.com.Joyreach.net;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import sdk.com.Joyreach.net.callback.ResponseCallback;
import sdk.com.Joyreach.net.error.ErrorMessages;
import sdk.com.Joyreach.net.exception.NetworkException;
import sdk.com.Joyreach.net.socket.HttpConnection;
import sdk.com.Joyreach.net.socket.SocketConnection;
import sdk.com.Joyreach.util.Logger;

public class NetworkManager implements NetworkService{
	
	private int maxRetries = 3;
	private boolean connected = false;
	private int connectionType;
	
	public NetworkManager( int conType ) {
		this.connectionType = conType;
		pendingRequests = new ConcurrentHashMap<UUID, PendingRequest>();
	}	
	
	public final class PendingRequest {

		ResponseCallback callback;
		boolean done = false;
		long startTime = System.currentTimeMillis();
		int attempts = 0;
		
		public PendingRequest() {
			this.startTime = System.currentTimeMillis();
		}
		
	}
	
	private ServerAddress server;	
	private ConcurrentHashMap<UUID, PendingRequest> pendingRequests = null;	
	private LinkedList<ResponseCallback> responseListeners = null;
	
	private NetworkConnection connection;
	
	private int retryCount;

	public synchronized void retryRequest() {
		if (this.connection == null)
			return;
		
		retryCount++;
		if (retryCount < maxRetries) {
			connection.resend();
		} else {
			connection.clearPackets();
			failAllRequests(-103, ErrorMessages.getErrorMessage(-103));
		}
	}
	
	public synchronized void handleRetry(boolean reset) {
		if (this.connection == null)
			return;
		
		if (reset) {
			retryCount = 0;
		} else {
			retryCount++;
			if (retryCount < maxRetries) {
				connection.resend();
			} else {
				connection.clearPackets();
				failAllRequests(-105, ErrorMessages.getErrorMessage(-105));
			}
		}
	}

	public void failRequest(UUID transactionID, int code, String message) {
		Response res = new BasicResponse();
		res.setCodeAndMessage(code, message);
		PendingRequest pendingRequest = pendingRequests.remove(transactionID);
		if (pendingRequest != null) {
			pendingRequest.done = true;
			pendingRequest.callback.onResult(res);
		}
	}

	public void failAllRequests(int code, String message) {
		Iterator<UUID> iter = pendingRequests.keySet().iterator();

		while (iter.hasNext()) {
			UUID transactionID = iter.next();
			PendingRequest pendingRequest = pendingRequests.remove(transactionID);			
			Response res = new BasicResponse();
			res.setCodeAndMessage(code, message);

			if (pendingRequest != null)
				pendingRequest.callback.onResult(res);
		}
	}

	public void completeRequest(UUID transactionID, byte[] response, int responseType) {
		Response res = new BasicResponse();
		res.setCodeAndMessage(0, "success");
		res.setData(response);
		PendingRequest pendingRequest = pendingRequests.remove(transactionID);		
		if (pendingRequest != null) {
			pendingRequest.done = true;
			pendingRequest.callback.onResult(res);
		}else{
			if( responseListeners != null ) {
				for (ResponseCallback f : responseListeners) {
					f.onResult(res);
				}
			}
		}
	}

	public void checkTimeouts() {
		if (connection == null) {
			return;
		}
		Iterator<UUID> iter = pendingRequests.keySet().iterator();
		while (iter.hasNext()) {

			UUID transactionID = iter.next();
			PendingRequest pendingRequest = pendingRequests.get(transactionID);
			
			if (pendingRequest == null) {
				continue;
			}
			
			// 1分钟后请求超时
			long endTime = System.currentTimeMillis();
			if (endTime - pendingRequest.startTime > 60000) {
			  Logger.log("NetworkManager", "connect timeout!  " + transactionID);
			  this.connection.clearPackets();
			  failAllRequests( -102, ErrorMessages.getErrorMessage(-102));				
			  break;
			}
		}
	}	
	
	@Override
	public void connect() throws NetworkException {
		if (!connected) {
			switch (this.connectionType) {
			case 0:
				this.connection = new HttpConnection(this);
				break;
			case 1:
				this.connection = new SocketConnection(this);
				break;
			default:
				break;
			}
			if (this.server == null) {
				throw new NetworkException("地址不存在！");
			} else {
				connection.setServer(this.server);
			}
			connected = true;
		}
	}

	@Override
	public void setServer(ServerAddress server) {
		this.server = server;
	}

	@Override
	public void disconnect() {
		connected = false;
		if (this.connection != null) {
			this.connection.disconnect();
			this.connection = null;
		}
	}

	@Override
	public void setMaxRetries( int maxRetries ) {
		this.maxRetries = maxRetries;
	}

	private void storeRequest(ResponseCallback callback, Response request) {
		PendingRequest pendingRequest = new PendingRequest();
		pendingRequest.callback = callback;
		pendingRequests.put(request.getUuid(), pendingRequest);
	}	

	@Override
	public void sendRequest(Response request, ResponseCallback callback) {
		storeRequest(callback, request);
		sendPacket(request);
	}

	private synchronized void sendPacket(Response packet) {
		this.retryCount = 0;
		connection.handleData(packet.getData(), packet.getUuid());
	}

}
