package sdk.com.Joyreach.util.codec;

import edu.weltedor.common.lang.DESUtil;
import edu.weltedor.common.lang.Identifiable;
import edu.weltedor.common.serialization.bytebean.codec.AnyCodec;
import edu.weltedor.common.serialization.bytebean.codec.DefaultCodecProvider;
import edu.weltedor.common.serialization.bytebean.codec.DefaultNumberCodecs;
import edu.weltedor.common.serialization.bytebean.codec.array.LenArrayCodec;
import edu.weltedor.common.serialization.bytebean.codec.array.LenListCodec;
import edu.weltedor.common.serialization.bytebean.codec.bean.BeanFieldCodec;
import edu.weltedor.common.serialization.bytebean.codec.bean.EarlyStopBeanCodec;
import edu.weltedor.common.serialization.bytebean.codec.primitive.BooleanCodec;
import edu.weltedor.common.serialization.bytebean.codec.primitive.ByteCodec;
import edu.weltedor.common.serialization.bytebean.codec.primitive.CStyleStringCodec;
import edu.weltedor.common.serialization.bytebean.codec.primitive.DoubleCodec;
import edu.weltedor.common.serialization.bytebean.codec.primitive.FloatCodec;
import edu.weltedor.common.serialization.bytebean.codec.primitive.IntCodec;
import edu.weltedor.common.serialization.bytebean.codec.primitive.LenByteArrayCodec;
import edu.weltedor.common.serialization.bytebean.codec.primitive.LongCodec;
import edu.weltedor.common.serialization.bytebean.codec.primitive.ShortCodec;
import edu.weltedor.common.serialization.bytebean.context.DefaultDecContextFactory;
import edu.weltedor.common.serialization.bytebean.context.DefaultEncContextFactory;
import edu.weltedor.common.serialization.bytebean.field.DefaultField2Desc;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;
import edu.weltedor.common.serialization.protocol.xip.XipHeader;

import org.apache.commons.lang.ArrayUtils;

public class XipEncoder
{
   private BeanFieldCodec byteBeanCodec;

   private byte[]         encryptKey;

   public byte[] encode(Identifiable signal)
   {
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
      header.setLength(getByteBeanCodec().getStaticByteSize(XipHeader.class) + messageBodyBytes.length);

      byte[] headerBytes = getByteBeanCodec().encode(
            getByteBeanCodec().getEncContextFactory().createEncContext(header, XipHeader.class, null));

      return ArrayUtils.addAll(headerBytes, messageBodyBytes);

   } // encode()

   private BeanFieldCodec getByteBeanCodec()
   {
      if (byteBeanCodec == null)
      {
         DefaultCodecProvider codecProvider = new DefaultCodecProvider();
         codecProvider.addCodec(new AnyCodec())
         .addCodec(new ByteCodec())
         .addCodec(new BooleanCodec())
         .addCodec(new ShortCodec())
         .addCodec(new IntCodec())
         .addCodec(new LongCodec())
         .addCodec(new FloatCodec())
         .addCodec(new DoubleCodec())
         .addCodec(new CStyleStringCodec())
         .addCodec(new LenByteArrayCodec())
         .addCodec(new LenListCodec())
         .addCodec(new LenArrayCodec());

         EarlyStopBeanCodec beanCodec = new EarlyStopBeanCodec(new DefaultField2Desc());
         codecProvider.addCodec(beanCodec);

         DefaultEncContextFactory encFactory = new DefaultEncContextFactory();
         DefaultDecContextFactory decFactory = new DefaultDecContextFactory();

         encFactory.setCodecProvider(codecProvider);
         encFactory.setNumberCodec(DefaultNumberCodecs.getLittleEndianNumberCodec());

         decFactory.setCodecProvider(codecProvider);
         decFactory.setNumberCodec(DefaultNumberCodecs.getLittleEndianNumberCodec());

         beanCodec.setDecContextFactory(decFactory);
         beanCodec.setEncContextFactory(encFactory);

         this.byteBeanCodec = beanCodec;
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

   public void setEncryptKey(byte[] encryptKey)
   {
      this.encryptKey = encryptKey;
   }
}
