package sdk.com.Joyreach.util.codec;

import edu.weltedor.common.lang.DESUtil;
import edu.weltedor.common.lang.Identifiable;
import edu.weltedor.common.serialization.bytebean.codec.bean.BeanFieldCodec;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;
import edu.weltedor.common.serialization.protocol.xip.XipHeader;

import org.apache.commons.lang.ArrayUtils;

/**
 * Reverse of XipDecoder. It encodes the body, encrypts it when a key is set, and puts a plain
 * header in front.
 */
public class XipEncoder
{
   private BeanFieldCodec byteBeanCodec;

   private byte[]         encryptKey;

   public byte[] encode(Identifiable signal)
   {
      // The message code comes from @SignalCode on the concrete class. A class without it is
      // rejected before anything is encoded.
      SignalCode signalCode = signal.getClass().getAnnotation(SignalCode.class);

      if (signalCode == null)
      {
         throw new RuntimeException("no signal code on " + signal.getClass().getName());
      }

      byte[] messageBodyBytes = getByteBeanCodec().encode(
            getByteBeanCodec().getEncContextFactory().createEncContext(signal, signal.getClass(), null));

      // encrypt message body bytes, the header stays plain.
      if (getEncryptKey() != null)
      {
         try
         {
            messageBodyBytes = DESUtil.encrypt(messageBodyBytes, getEncryptKey());
         }
         catch (Exception e)
         {
            throw new RuntimeException("encrypt failed", e);
         }
      }

      XipHeader header = new XipHeader();
      header.setMessageCode(signalCode.messageCode());
      header.setTransaction(signal.getIdentification());
      // The length is the header size plus the body size after encryption, so it is set only after
      // encryption. Example: a 24-byte header and a 40-byte body give 64.
      header.setLength(getByteBeanCodec().getStaticByteSize(XipHeader.class) + messageBodyBytes.length);

      byte[] headerBytes = getByteBeanCodec().encode(
            getByteBeanCodec().getEncContextFactory().createEncContext(header, XipHeader.class, null));

      // The header goes first, matching the order in which XipDecoder slices the frame.
      return ArrayUtils.addAll(headerBytes, messageBodyBytes);

   } // encode()

   private BeanFieldCodec getByteBeanCodec()
   {
      if (byteBeanCodec == null)
      {
         // the same codec set as the decoder's
         byteBeanCodec = new XipDecoder().getByteBeanCodec();
      }

      return byteBeanCodec;

   }

   public byte[] getEncryptKey()
   {
      return encryptKey;
   }

   public void setEncryptKey(String encryptKey)
   {
      this.encryptKey = encryptKey.getBytes();
   }
}
