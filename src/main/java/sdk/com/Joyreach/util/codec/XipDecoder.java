/*
 * Turns one framed XIP message held in a byte array into a decoded message object. The header,
 * whose size is fixed by the XipHeader type, is decoded first and checked for basic version 1. Its
 * message code is looked up in the type metainfo to get the body class. The body is then
 * DES-decrypted when a key is set, decoded into that class, and stamped with the header's
 * transaction UUID. All decoding goes through one bean codec that is built lazily with
 * little-endian number codecs. The type metainfo must be set before decode is called.
 */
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
import edu.weltedor.common.serialization.protocol.meta.MsgCode2TypeMetainfo;
import edu.weltedor.common.serialization.protocol.xip.XipHeader;

import org.apache.commons.lang.ArrayUtils;

public class XipDecoder
{
   /**
    * Built on first use by getByteBeanCodec unless a codec was injected through the setter.
    */
   private BeanFieldCodec byteBeanCodec;

   /**
    * When null, message bodies are decoded as plain bytes.
    */
   private byte[]               encryptKey;

   /**
    * Maps header message codes to body classes; decode dereferences it, so it must be set before
    * decode is called.
    */
   private MsgCode2TypeMetainfo typeMetaInfo;

   public Identifiable decode(byte[] bytes)
   {
      // slice out header bytes.
      int headerByteSize = getByteBeanCodec().getStaticByteSize(XipHeader.class);
      // ArrayUtils.subarray clamps the end index to the array length, so input shorter than a
      // header gives a shorter array instead of an index error.
      byte[] headerBytes = ArrayUtils.subarray(bytes, 0, headerByteSize);

      // The decode context is built with only the bytes and the target type; the other two
      // arguments are left null.
      XipHeader header = (XipHeader) getByteBeanCodec().decode(
            getByteBeanCodec().getDecContextFactory().createDecContext(headerBytes, XipHeader.class, null, null)).getValue();
      header.getLength();

      // slice out message body bytes.
      byte[] messageBodyBytes = ArrayUtils.subarray(bytes, headerByteSize, bytes.length);

      // Only basic version 1 is accepted; any other value stops decoding before the class lookup
      // and decryption.
      if (1 != header.getBasicVer())
      {
         throw new RuntimeException("invalid basic ver {" + header.getBasicVer() + "}");
      } // if

      // The lookup comes before decryption, so an unknown code fails without spending time on the
      // body.
      Class messageClass = typeMetaInfo.find(header.getMessageCode());

      if (messageClass == null)
      {
         throw new RuntimeException("unknow message code:" + header.getMessageCode());
      }

      // decrypt message body bytes.
      byte[] enmsgBodyBytes = messageBodyBytes;
      
      // With no key set, the body bytes pass through unchanged.
      if (getEncryptKey() != null)
      {
         try
         {
            enmsgBodyBytes = DESUtil.decrypt(enmsgBodyBytes, getEncryptKey());
         }
         catch (Exception e)
         {
            // Any decryption error is wrapped in a RuntimeException, so callers see one unchecked
            // failure type for bad input.
            throw new RuntimeException("decrypt failed", e);
         }
      }

      // The body class must implement Identifiable, or this cast throws ClassCastException.
      Identifiable result = (Identifiable) getByteBeanCodec().decode(getByteBeanCodec().getDecContextFactory().createDecContext(enmsgBodyBytes, messageClass, null, null)).getValue();
      // Ties the decoded message to the request it answers through the transaction id carried in
      // the header.
      result.setIdentification(header.getTransactionAsUUID());
      
      return result;

   } // decode() 
   
   /**
    * Decodes only the fixed-size header, for example to read the message code without decrypting
    * or decoding the body.
    */
   public XipHeader decodeHeader(byte[] bytes)
   {
 
      byte[] headerBytes = ArrayUtils.subarray(bytes, 0, getByteBeanCodec().getStaticByteSize(XipHeader.class));
      return (XipHeader) getByteBeanCodec().decode(getByteBeanCodec().getDecContextFactory().createDecContext(headerBytes, XipHeader.class, null, null)).getValue();
      
   } // decodeHeader()

   /**
    * Package-private lazy builder. A single EarlyStopBeanCodec is registered in the same provider
    * as the primitive, string, array and list codecs, so nested beans are decoded by the same
    * codec. The encode and decode factories share that provider and both use little-endian
    * numbers.
    */
   BeanFieldCodec getByteBeanCodec()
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
      // String.getBytes uses the platform default charset, so the key bytes can differ between
      // platforms for non-ASCII keys.
      this.encryptKey = encryptKey.getBytes();
   }

   public void setEncryptKey(byte[] encryptKey)
   {
      this.encryptKey = encryptKey;
   }

   /**
    * An injected codec replaces the lazily built one; if it is set before the first decode, the
    * default codec is never built.
    */
   public void setByteBeanCodec(BeanFieldCodec byteBeanCodec)
   {
      this.byteBeanCodec = byteBeanCodec;
   }

   public MsgCode2TypeMetainfo getTypeMetaInfo()
   {
      return typeMetaInfo;
   }

   public void setTypeMetaInfo(MsgCode2TypeMetainfo typeMetaInfo)
   {
      this.typeMetaInfo = typeMetaInfo;
   }
}
