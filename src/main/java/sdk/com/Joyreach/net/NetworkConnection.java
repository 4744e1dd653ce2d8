package sdk.com.Joyreach.net;

import edu.weltedor.common.serialization.protocol.xip.XipHeader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.UUID;

import sdk.com.Joyreach.util.codec.XipDecoder;

public abstract class NetworkConnection {
	
	public static String TAG = "NetworkConnection";
	
	protected UUID transactionId;
	
	protected LinkedList<Object> pendingQueue = new LinkedList<Object>();
	
	protected NetworkManager manager = null;
	protected ServerAddress server = null;
	protected boolean started = false;	
	protected LinkedList<byte[]> unsentPackets = new LinkedList<byte[]>();

	protected NetworkConnection(NetworkManager manager) {
		this.manager = manager;
	}
	
	public void setServer(ServerAddress server) {
		started = true;
		this.server = server;
		this.connect();
	}
	
	public abstract void connect();
	
	public void clearPackets() {
		if (unsentPackets != null)
			unsentPackets.clear();		
	}
	
	public abstract void disconnect();
	
	public abstract void resend();
	
	public abstract void handleData( byte[] data, UUID transactionId );
	
	protected byte[] readPacket(InputStream in) throws IOException{
		byte[] data = null;
		// fixed-size XIP header
		byte[] xipHeader = new byte[28];

		XipDecoder decoder = new XipDecoder();
		XipHeader header;

		try {
			int read = 0;
			new DataInputStream(in).readFully(xipHeader, 0, 28);

			header = decoder.decodeHeader(xipHeader);
			transactionId = header.getTransactionAsUUID();

			int len = header.getLength();
			if( len > 0 ) {
				if( len < 28 ) {
					throw new IOException("invalid packet length: " + len);
				}
				data = new byte[len];
				// filling data;
				System.arraycopy( xipHeader, 0, data, 0, 28 );
				int packetSize = len - 28;
				while(read < packetSize) {
					int n = in.read(data, read + 28, packetSize - read);
					if( n < 0 ) {
						throw new IOException("unexpected end of stream");
					}
					read += n;
				}
			}
		} catch (SocketTimeoutException e) {
			throw new SocketTimeoutException();
		}

		return data;
	}
	

}
