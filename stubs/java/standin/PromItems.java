/*
 * Part of the publisher's server stand-in (see PublisherServer): the promoted apps that it answers
 * to GetPromItemReq, read from stubs/prom/items.txt, and the files those answers point at (icons,
 * ad images, screenshots, the APK, the wap page), served from stubs/prom at /prom/<file> with
 * HTTP ranges so that a download can resume.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import edu.weltedor.cap.prom.bto.PromAppInfo;
import edu.weltedor.cap.prom.bto.PromTabPageInfo;
import edu.weltedor.cap.prom.bto.xip.GetPromItemReq;
import edu.weltedor.cap.prom.bto.xip.GetPromItemResp;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

public class PromItems {

	static final File DIR = new File("stubs/prom");

	/** The tabs of items.txt (all of them for tab 0, else the one asked for), URLs on the host asked. */
	static GetPromItemResp answer(GetPromItemReq req, String host) throws Exception {
		GetPromItemResp resp = new GetPromItemResp();
		String base = "http://" + host + "/prom/";
		PromTabPageInfo tab = null;
		for (String line : Files.readAllLines(new File(DIR, "items.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (line.startsWith("#") || f.length < 2) {
				continue;
			}
			if (f[0].equals("display")) {
				resp.setDisplayType(Integer.parseInt(f[1]));
			} else if (f[0].equals("tab")) {
				tab = new PromTabPageInfo();
				tab.setId(Integer.parseInt(f[1]));
				tab.setType(Integer.parseInt(f[2]));
				if (req.getTabId() == 0 || req.getTabId() == tab.getId()) {
					resp.getPromTabPageInfos().add(tab);
				}
			} else if (f[0].equals("app")) {
				PromAppInfo app = new PromAppInfo();
				app.setPackageName(f[1].equals("-") ? "" : f[1]);
				app.setVer(Integer.parseInt(f[2]));
				app.setVersionName(f[3]);
				app.setAppName(f[4]);
				app.setIconId(Integer.parseInt(f[5]));
				app.setUrl(base + f[6]);
				app.setShowIconId(app.getIconId());
				app.setShowPicUrl(base + f[6]);
				app.setDownloadNum(Integer.parseInt(f[7]));
				app.setAction(base + f[8]);
				byte[] target = Files.readAllBytes(new File(DIR, f[8]).toPath());
				app.setFileSize(target.length);
				app.setFileVerifyCode(md5(target));
				if (!f[9].equals("-")) {
					for (String shot : f[9].split(",")) {
						app.getDetailPic().add(base + shot);
					}
				}
				app.setDesc(f[10]);
				tab.getPromAppInfos().add(app);
			}
		}
		return resp;
	}

	static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** GET /prom/<file>, from the offset of a "bytes=n-" range on. */
	static void serveFile(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/prom/".length());
		File file = new File(DIR, name);
		if (name.contains("/") || !file.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		int from = 0;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			from = Math.min(data.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
		}
		byte[] part = Arrays.copyOfRange(data, from, data.length);
		ex.sendResponseHeaders(from > 0 ? 206 : 200, part.length == 0 ? -1 : part.length);
		OutputStream out = ex.getResponseBody();
		out.write(part);
		out.close();
	}
}
