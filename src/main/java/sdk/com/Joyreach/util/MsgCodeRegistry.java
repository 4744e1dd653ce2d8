/*
 * Builds a lookup from message codes to message classes for the serialization protocol. A fixed
 * list of fully qualified request, response and notify class names is walked, minus any the caller
 * excludes. Each class is loaded through the current thread's context class loader and read for
 * its SignalCode annotation. Its message code and the class are then added to a fresh
 * DefaultMsgCode2TypeMetainfo. The result is meant to be handed to a decoder such as XipDecoder,
 * which looks up the class for each incoming message code.
 */
package sdk.com.Joyreach.util;

import edu.weltedor.common.serialization.protocol.annotation.SignalCode;
import edu.weltedor.common.serialization.protocol.meta.DefaultMsgCode2TypeMetainfo;

import java.util.Collection;
import java.util.Collections;

public class MsgCodeRegistry
{
   /**
    * Eagerly created instance; buildMetainfo is static and does not go through it.
    */
   private static MsgCodeRegistry instance = new MsgCodeRegistry();

   
   /**
    * Private so other classes cannot create instances; callers use the static buildMetainfo
    * instead.
    */
   private MsgCodeRegistry()
   {

   } // MsgCodeRegistry

   /**
    * Returns a new metainfo on every call, so callers that need one shared mapping must keep the
    * result themselves.
    */
   public static DefaultMsgCode2TypeMetainfo buildMetainfo(Collection<String> excludedClassnames)
   {
      DefaultMsgCode2TypeMetainfo metainfo = new DefaultMsgCode2TypeMetainfo();
      
      // A null argument is treated as "exclude nothing", so the contains check below never has to
      // handle null.
      if(excludedClassnames == null)
      {
         excludedClassnames = Collections.emptySet();
      } // if
      
      // Names must be fully qualified binary class names because they go straight to loadClass. A
      // few entries appear more than once, for example GetAdsLogReq and the GetAppLogReq and
      // GetSaleStatisticsReq pairs, so those classes are loaded and passed to add again.
      String[] classnames = { "edu.weltedor.cap.download.bto.xip.DownloadLogReq", "edu.weltedor.cap.download.bto.xip.DownloadLogResp",
                              "edu.weltedor.cap.download.bto.xip.GetUpdateReq", "edu.weltedor.cap.download.bto.xip.GetUpdateResp", 
                              "edu.weltedor.cap.download.bto.xip.GetUpdateItemReq", "edu.weltedor.cap.download.bto.xip.GetUpdateItemResp",
                              "edu.weltedor.cap.download.bto.xip.GetUpdateModReq", "edu.weltedor.cap.download.bto.xip.GetUpdateModResp",
                              "edu.weltedor.cap.download.bto.xip.GetUpdateResReq", "edu.weltedor.cap.download.bto.xip.GetUpdateResResp",

                              "edu.weltedor.cap.prom.bto.xip.GetAdsLogReq",
                              "edu.weltedor.cap.prom.bto.xip.GetAdsReq", "edu.weltedor.cap.prom.bto.xip.GetAdsResp",
                              "edu.weltedor.cap.prom.bto.xip.GetPromItemReq", "edu.weltedor.cap.prom.bto.xip.GetPromItemResp",
                              "edu.weltedor.cap.prom.bto.xip.GetAdsLogReq",
                              "edu.weltedor.cap.prom.bto.xip.GetApkReq", "edu.weltedor.cap.prom.bto.xip.GetApkResp",
                              "edu.weltedor.cap.prom.bto.xip.GetPushReq", "edu.weltedor.cap.prom.bto.xip.GetPushResp",
                              "edu.weltedor.cap.prom.bto.xip.GetShortcutReq", "edu.weltedor.cap.prom.bto.xip.GetShortcutResp",
                              "edu.weltedor.cap.prom.bto.xip.GetApkCommandReq", "edu.weltedor.cap.prom.bto.xip.GetApkCommandResp",
                              "edu.weltedor.cap.prom.bto.xip.GetShortcutNewReq", "edu.weltedor.cap.prom.bto.xip.GetShortcutNewResp",

                              "edu.weltedor.cap.info.bto.xip.GetChannelReq", "edu.weltedor.cap.info.bto.xip.GetChannelResp",
                              
                              "edu.weltedor.cap.account.bto.xip.LoginReq", "edu.weltedor.cap.account.bto.xip.LoginResp",
                              "edu.weltedor.cap.account.bto.xip.RegisterReq", "edu.weltedor.cap.account.bto.xip.RegisterResp",
                              "edu.weltedor.cap.account.bto.xip.BindEmailReq", "edu.weltedor.cap.account.bto.xip.BindEmailResp",
                              "edu.weltedor.cap.account.bto.xip.BindPhoneReq", "edu.weltedor.cap.account.bto.xip.BindPhoneResp",
                              "edu.weltedor.cap.account.bto.xip.BindSecureQaReq", "edu.weltedor.cap.account.bto.xip.BindSecureQaResp",
                              "edu.weltedor.cap.account.bto.xip.CheckPhonePwdReq", "edu.weltedor.cap.account.bto.xip.CheckPhonePwdResp",
                              "edu.weltedor.cap.account.bto.xip.CheckSecureQaPwdReq", "edu.weltedor.cap.account.bto.xip.CheckSecureQaPwdResp",
                              "edu.weltedor.cap.account.bto.xip.GetProfileReq", "edu.weltedor.cap.account.bto.xip.GetProfileResp",
                              "edu.weltedor.cap.account.bto.xip.GetSecureQaReq", "edu.weltedor.cap.account.bto.xip.GetSecureQaResp",
                              "edu.weltedor.cap.account.bto.xip.LogoutReq","edu.weltedor.cap.account.bto.xip.LogoutResp",
                              "edu.weltedor.cap.account.bto.xip.ModifyPwdReq", "edu.weltedor.cap.account.bto.xip.ModifyPwdResp",
                              "edu.weltedor.cap.account.bto.xip.ProfileReq", "edu.weltedor.cap.account.bto.xip.ProfileResp",
                              "edu.weltedor.cap.account.bto.xip.ResetPhonePwdReq", "edu.weltedor.cap.account.bto.xip.ResetPhonePwdResp",
                              "edu.weltedor.cap.account.bto.xip.ResetEmailPwdReq", "edu.weltedor.cap.account.bto.xip.ResetEmailPwdResp",
                              "edu.weltedor.cap.account.bto.xip.ResetSecureQaPwdReq", "edu.weltedor.cap.account.bto.xip.ResetSecureQaPwdResp",
                              
                              
                              "edu.weltedor.cap.chat.bto.xip.EnterChatRoomReq", "edu.weltedor.cap.chat.bto.xip.EnterChatRoomResp",
                              
                              "edu.weltedor.cap.chat.bto.xip.ChatNotify", "edu.weltedor.cap.chat.bto.xip.GMNotify",
                              "edu.weltedor.cap.chat.bto.xip.ChatReq", "edu.weltedor.cap.chat.bto.xip.ChatResp",
                              "edu.weltedor.cap.chat.bto.xip.QuitChatRoomReq", "edu.weltedor.cap.chat.bto.xip.QuitChatRoomResp",
                              
                              "edu.weltedor.cap.statistics.app.bto.xip.GetAppLogReq", "edu.weltedor.cap.statistics.app.bto.xip.GetAppLogResp",
                              "edu.weltedor.cap.statistics.sale.bto.xip.GetSaleStatisticsReq", "edu.weltedor.cap.statistics.sale.bto.xip.GetSaleStatisticsResp",
                              
                              "edu.weltedor.cap.statistics.app.bto.xip.GetAppLogReq", "edu.weltedor.cap.statistics.app.bto.xip.GetAppLogResp",
                              "edu.weltedor.cap.statistics.sale.bto.xip.GetSaleStatisticsReq", "edu.weltedor.cap.statistics.sale.bto.xip.GetSaleStatisticsResp",
                              "edu.weltedor.cap.statistics.GetTokenReq", "edu.weltedor.cap.statistics.GetTokenResp", 
                              
                              "edu.weltedor.cap.statistics.share.bto.GetShareTokenReq", "edu.weltedor.cap.statistics.share.bto.GetShareTokenResp",
                              "edu.weltedor.cap.statistics.share.bto.xip.AccountShareReq", "edu.weltedor.cap.statistics.share.bto.xip.AccountShareResp",
                              
                              "edu.weltedor.cap.share.bto.xip.GetBindShareReq", "edu.weltedor.cap.share.bto.xip.GetBindShareResp",
                              "edu.weltedor.cap.share.bto.xip.HandleShareReq", "edu.weltedor.cap.share.bto.xip.HandleShareResp",
                              
                              "edu.weltedor.cap.feedback.bto.xip.GetFeedbackReq", "edu.weltedor.cap.feedback.bto.xip.GetFeedbackResp",
                              "edu.weltedor.cap.feedback.bto.xip.SubmitFeedbackReq", "edu.weltedor.cap.feedback.bto.xip.SubmitFeedbackResp",
                              
                              "edu.weltedor.cap.message.bto.xip.GetBuddyMsgReq", "edu.weltedor.cap.message.bto.xip.GetBuddyMsgResp",
                              "edu.weltedor.cap.message.bto.xip.SendBuddyMsgReq", "edu.weltedor.cap.message.bto.xip.SendBuddyMsgResp",
                              "edu.weltedor.cap.message.bto.xip.GetBuddyMsgNotifyReq", "edu.weltedor.cap.message.bto.xip.GetBuddyMsgNotifyResp",
                              
                              "edu.weltedor.cap.pay.bto.xip.AliPayReq", "edu.weltedor.cap.pay.bto.xip.AliPayResp",
                              "edu.weltedor.cap.pay.bto.xip.PayReq", "edu.weltedor.cap.pay.bto.xip.PayResp",
                              
                              "edu.weltedor.cap.console.bto.xip.GetConsolePolicyReq", "edu.weltedor.cap.console.bto.xip.GetConsolePolicyResp",
                              "edu.weltedor.cap.console.bto.xip.GetOrderIdReq", "edu.weltedor.cap.console.bto.xip.GetOrderIdResp",
                              "edu.weltedor.cap.console.bto.xip.SmsPayResultReq", "edu.weltedor.cap.console.bto.xip.SmsPayResultResp"
                            };

      // Order follows the array, so classes are added to the metainfo in the order listed.
      for(String classname : classnames)
      {
         // The match is on the exact string, so an exclusion must use the same fully qualified
         // name as the list, for example "edu.weltedor.cap.chat.bto.xip.ChatReq".
         if(excludedClassnames.contains(classname))
         {
            continue;
         }
         try
         {
            // The context class loader is used rather than this class's own loader, so the message
            // classes must be visible to the loader attached to the calling thread.
            Class clazz = Thread.currentThread().getContextClassLoader().loadClass(classname);
            // The raw Class type forces a cast here; getAnnotation returns null when the class
            // carries no SignalCode.
            SignalCode annotation = (SignalCode) clazz.getAnnotation(SignalCode.class);
            
            // Classes without the annotation are skipped silently and get no code mapping.
            if(annotation != null)
            {
               // The code comes from the annotation, not from the list, so the list only decides
               // which classes are looked at.
               metainfo.add(annotation.messageCode(), clazz);
            }
         }
         catch(ClassNotFoundException e)
         {
            // A class that is not on the classpath is reported and skipped, and the loop goes on.
            // The returned metainfo then covers only the classes that were found.
            e.printStackTrace();
         }
      }

      return metainfo;

   }
} // class MsgCodeRegistry
