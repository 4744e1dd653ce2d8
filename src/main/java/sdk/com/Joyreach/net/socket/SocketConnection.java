/*
 * Keeps one TCP socket to the server and runs two named threads over it. The receive loop
 * connects, reads packets and hands them to the manager; the send loop writes queued packets. The
 * needsConnect flag, shared by both threads, decides the path of handleData. While it is set, data
 * is parked in unsentPackets for the receive loop to flush after reconnecting; otherwise data goes
 * straight to the send queue. connect starts both threads, which loop while the started flag is
 * set; disconnect clears that flag, stops both loops and closes the socket.
 */
package sdk.com.Joyreach.net.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import sdk.com.Joyreach.net.NetworkConnection;
import sdk.com.Joyreach.net.NetworkManager;
import sdk.com.Joyreach.util.Logger;

public class SocketConnection extends NetworkConnection {

	protected Socket socket=null;
	protected ReceiveLoop receiveThread=null;
	protected SendLoop sendThread=null;
	
	protected boolean needsConnect=true;
	
	public SocketConnection(NetworkManager manager) {
		super(manager);
	}

	@Override
	public void disconnect() {
		started=false;
		if(receiveThread!=null)
			receiveThread.stopLoop();
		if(sendThread!=null)
			sendThread.stop();
		
		closeSocket();
	}
	
	private void closeSocket() {
		if(socket!=null) {
			// Only a connected socket is closed; a socket that never connected is left alone.
			if(!socket.isConnected()) {
				
			} else {
				try {
					socket.close();
				} catch(IOException e) {
					Logger.error(TAG, "关闭失败！");
				}
			}
		}
	}
	
	@Override
	public void resend() {
		closeSocket();
		// The receive thread cannot wake itself from its own wait, so on that thread the pending
		// work runs inline; any other thread notifies the receive loop instead.
		if("recieve_thread".equals(Thread.currentThread().getName())) {
			receiveThread.processPending();
		} else {
			receiveThread.wake();
		}
	}

	protected boolean openSocket() {
		// A new socket is made for every attempt. The connect timeout comes from the server
		// address, and reads then time out after 10 seconds, which the receive loop uses to check
		// request timeouts.
		socket=new Socket();
		try {
			InetSocketAddress address=new InetSocketAddress(server.getHost(),server.getPort());
			socket.connect(address, server.getTimeout());
			socket.setSoTimeout(10000);
		} catch(IOException e) {
			// Any I/O failure, including a connect timeout, returns false, so the caller keeps
			// needsConnect set.
			return false;
		}
		if(!socket.isConnected()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void handleData(byte[] data,UUID uuid) {
		if(data!=null) {
			// While disconnected, data is parked and a reconnect is triggered; once connected, the
			// data goes directly to the send thread.
			if(needsConnect) {
				unsentPackets.add(data);
				resend();
			} else {
				sendThread.enqueue(data);
			}
		}
	}
	
	@Override
	public void connect() {
		// Each thread is created at most once per instance; running is set before the thread
		// starts, so its first processPending attempts a connection.
		if(receiveThread==null) {
			receiveThread=new ReceiveLoop();
			receiveThread.running=true;
			Thread thread=new Thread(receiveThread);
			// resend checks for this exact name to recognise the receive thread.
			thread.setName("recieve_thread");
			thread.start();
		}
		if(sendThread==null) {
			sendThread=new SendLoop();
			Thread thread=new Thread(sendThread);
			thread.setName("send_thread");
			thread.start();
		}
	}
	
	/**
	 * Alternates between waiting and reconnecting while needsConnect is set, and blocking reads
	 * once the socket is up.
	 */
	protected class ReceiveLoop implements Runnable {
		
		private Object lock=new Object();
		private boolean running=false;

		@Override
		public void run() {
			processPending();
			
			while(started) {
				if(needsConnect) {
					try {
						synchronized(lock) {
							// Sleeps only while still running with nothing pending; wake, stopLoop
							// or queued data lets it fall through to another connect attempt.
							if(running&&unsentPackets.isEmpty())
								lock.wait();
						}
					} catch(InterruptedException e) {
						e.printStackTrace();
					}
					processPending();
				} else {
					try {
						readPacket();
					} catch(SocketTimeoutException e) {
						manager.checkTimeouts();
					} catch(IOException e) {
						// Any other read failure marks the link down and asks the manager to
						// retry; the loop then returns to the reconnect branch.
						needsConnect=true;
						manager.retryRequest();
					}
				}
			}
		}
		
		public void wake() {
			synchronized(lock) {
				lock.notify();
			}
		}
		
		/**
		 * Clearing running stops processPending from opening new sockets; the wake releases a
		 * waiting loop.
		 */
		public void stopLoop() {
			running=false;
			wake();
		}
		
		private void readPacket() throws IOException {
			byte[] data=SocketConnection.this.readPacket(socket.getInputStream());
			// A null packet is handled the same way as a broken connection.
			if(data==null) throw new IOException();
			
			manager.completeRequest(transactionId, data, 0);
		}
		
		// Connects if still running, then sends the packets queued while disconnected
		private void processPending() {
			// Once stopped, no socket is opened, so needsConnect stays as it was and the method
			// returns early if it is set.
			if(running) {
				needsConnect=!openSocket();
				manager.handleRetry(needsConnect?false:true);
			}
			if(needsConnect) return;
			
			// The count is taken first and packets are removed oldest first; with needsConnect now
			// false, handleData routes each one to the send queue.
			int size=unsentPackets.size();
			for(int i=0;i<size;i++) {
				byte[] data=unsentPackets.remove(0);
				handleData(data,transactionId);
			}
		}
		
	}
	
	protected class SendLoop implements Runnable {
		
		private Object lock=new Object();
		private ConcurrentLinkedQueue<byte[]> queue=new ConcurrentLinkedQueue<byte[]>();
		private boolean stopped=false;
		
		@Override
		public void run() {
			while(started) {
				if(stopped) continue;
				
				byte[] data=queue.poll();
				if(data==null) {
					try {
						// Waits only if nothing has arrived and stop was not requested, rechecked
						// under the same lock that enqueue and stop notify.
						synchronized(lock) {
							if(queue.isEmpty()&&!stopped)
								lock.wait();
						}
					} catch(Exception e){
						e.printStackTrace();
					}
					data=queue.poll();
					if(data==null) continue;
					try {
						socket.getOutputStream().write(data);
					} catch(IOException e) {
						// A failed write marks the socket for reconnection, so later handleData
						// calls park their data instead.
						needsConnect=true;
						Logger.error(TAG, "发送失败！");
					}
				} else {
					try {
						socket.getOutputStream().write(data);
					} catch(IOException e) {
						needsConnect=true;
						Logger.error(TAG, "发送失败！");
					}
				}
			}
		}
		
		/**
		 * Adds to the queue before notifying, so a woken run loop finds the data; null is ignored.
		 */
		public void enqueue(byte[] data) {
			if(data!=null) {
				queue.add(data);
				try {
					synchronized(lock) {
						lock.notify();
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}

		public void stop() {
			synchronized(lock) {
				stopped=true;
				lock.notify();
			}
		}
		
	}

}
