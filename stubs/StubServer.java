/*
 * Stand-in for the hosts AuctionSieve talks to, which can't be had here: eBay's listing pages
 * (listings.ebay.com[.cc]), its search pages (search.ebay.com[.cc]), its item pages
 * (cgi.ebay.com) and pictures (pics.ebay.com), and the update server (www.updates.example).
 * It is an HTTP proxy: the program reaches it with useProxy=1, proxyHost=localhost and
 * proxyPort=<port> in auctionsieve.properties, and every page is worked out from the full URL it
 * is asked for and the auctions in items.txt, whose times left count down from the server's start.
 * Run from the project folder: java stubs/StubServer.java [port] (8180 by default).
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Loads the tab-separated rows of items.txt once at startup, skipping blank lines and lines
 * starting with #, then serves them from an HttpServer bound to the loopback address. Each request
 * is routed by the host and path of its absolute request URI, and anything that matches no route,
 * or names an unknown item, gets a 404 with no body. Listing and search pages both filter
 * current(country), which keeps that country's rows with minutes left and sorts them
 * soonest-ending first, then hand the matches to page() to be cut into one numbered page. Minutes
 * left come from column 7 minus the whole minutes since startup. Pictures are drawn on demand as
 * PNG. Update files come from the stubs folder, falling back to target/auctionsieve.jar when no
 * file of that name is there.
 */
public class StubServer {
	static final int LISTING_PAGE_SIZE = 4;
	static final int SEARCH_PAGE_SIZE = 50;
	static File folder = new File("stubs");
	static long started = System.currentTimeMillis();
	static List<String[]> items = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		for (String line : Files.readAllLines(new File(folder, "items.txt").toPath())) {
			if (!line.startsWith("#") && line.trim().length() > 0) items.add(line.split("\t", -1));
		}
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8180;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StubServer::handle);
		server.start();
		System.out.println("StubServer listening on 127.0.0.1:" + port + " with " + items.size() + " auctions");
	}

	static void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() == null ? "" : uri.getHost();
		String path = uri.getPath();
		String country = host.matches(".*ebay\\.com\\.[a-z][a-z]") ? host.substring(host.length() - 2) : "us";
		System.out.println(exchange.getRequestMethod() + " " + uri);
		byte[] body = null;
		String type = "text/html";
		if (host.startsWith("listings.") && path.startsWith("/pool3/plistings/")) {
			body = listingPage(country, path).getBytes("UTF-8");
		}
		else if (host.startsWith("search.") && path.equals("/ws/search/GetResult")) {
			body = searchPage(country, uri.getRawQuery()).getBytes("UTF-8");
		}
		else if (host.startsWith("cgi.") && find(param(uri.getRawQuery(), "item")) != null) {
			body = itemPage(find(param(uri.getRawQuery(), "item"))).getBytes("UTF-8");
		}
		else if (host.startsWith("pics.")) {
			body = picture(path);
			type = "image/png";
		}
		else if (host.startsWith("www.updates.") && path.startsWith("/download/")) {
			body = update(path.substring("/download/".length()));
			type = "application/octet-stream";
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Minutes the auction has left now; 0 or less once it has ended. */
	static long minutesLeft(String[] item) {
		return Long.parseLong(item[7]) - (System.currentTimeMillis() - started) / 60000;
	}

	/** Auctions on that country's eBay that have not ended, soonest ending first. */
	static List<String[]> current(String country) {
		List<String[]> found = new ArrayList<>();
		for (String[] item : items) {
			if (item[1].equals(country) && minutesLeft(item) > 0) found.add(item);
		}
		found.sort((a, b) -> Long.compare(minutesLeft(a), minutesLeft(b)));
		return found;
	}

	/** /pool3/plistings/<ending time>/all/category<id>/page<n>.html */
	static String listingPage(String country, String path) {
		String[] parts = path.split("/");
		String endingTime = parts[3];
		String category = parts[5].substring("category".length());
		int page = Integer.parseInt(parts[6].replaceAll("\\D", ""));
		List<String[]> found = new ArrayList<>();
		for (String[] item : current(country)) {
			long left = minutesLeft(item);
			boolean inTimeFrame = endingTime.equals("list")
					|| (endingTime.equals("going") && left <= 5 * 60)
					|| (endingTime.equals("endtoday") && left <= 24 * 60)
					|| (endingTime.equals("newtoday") && left > 6 * 24 * 60);
			if (item[2].equals(category) && inTimeFrame) found.add(item);
		}
		return page(found, page, LISTING_PAGE_SIZE, "<td valign=\"center\" align=\"middle\"", endingTime.equals("newtoday"), country);
	}

	/** The query SearchAdRetriever sends: search_option, sotextsearched, sacategory, satitle, sorecordstoskip. */
	static String searchPage(String country, String query) {
		String option = param(query, "search_option");
		boolean description = "2".equals(param(query, "sotextsearched"));
		List<String> categories = new ArrayList<>();
		for (String pair : query.split("&")) {
			if (pair.startsWith("sacategory=")) categories.add(pair.substring("sacategory=".length()));
		}
		List<String> words = new ArrayList<>();
		List<String> excluded = new ArrayList<>();
		for (String token : param(query, "satitle").toLowerCase().split(" ")) {
			if (token.startsWith("-")) excluded.add(token.substring(1));
			else if (token.length() > 0) words.add(token);
		}
		String term = String.join(" ", words);
		List<String> terms = new ArrayList<>();
		if (option.equals("2")) {
			for (String word : term.replaceAll("[()]", "").split(",")) terms.add(word.trim());
		}
		else if (option.equals("3")) terms.add(term.replace("\"", ""));
		else terms.addAll(words);
		List<String[]> found = new ArrayList<>();
		for (String[] item : current(country)) {
			String text = (item[3] + (description ? " " + item[9] : "")).toLowerCase();
			boolean matches = option.equals("2") ? false : true;
			for (String t : terms) matches = option.equals("2") ? matches || text.contains(t) : matches && text.contains(t);
			for (String t : excluded) matches = matches && !text.contains(t);
			if (matches && (categories.isEmpty() || categories.contains(item[2]))) found.add(item);
		}
		int page = Integer.parseInt(param(query, "sorecordstoskip")) / SEARCH_PAGE_SIZE + 1;
		return page(found, page, SEARCH_PAGE_SIZE, "<td align=\"center\" valign=\"middle\"", false, country);
	}

	/** One page of rows in the layout the program scrapes. */
	static String page(List<String[]> found, int page, int pageSize, String rowStart, boolean dateListed, String country) {
		int pages = Math.max(1, (found.size() + pageSize - 1) / pageSize);
		StringBuilder html = new StringBuilder("<html><body>\n<p>").append(found.size())
				.append(" items found: page <b>").append(page).append("</b> of <b>").append(pages).append("</b></p>\n<table>\n");
		for (int i = (page - 1) * pageSize; i < Math.min(found.size(), page * pageSize); i++) {
			String[] item = found.get(i);
			String link = "<a href=\"http://cgi.ebay.com/ws/eBayISAPI.dll?ViewItem&amp;item=" + item[0] + "&amp;category=" + item[2] + "\">";
			String picture = item[8].equals("own") ? link + "<img src=\"http://pics.ebay.com/pict/" + item[0] + ".jpg\" border=\"0\"></a>"
					: item[8].equals("camera") ? link + "<img src=\"http://pics.ebay.com/aw/pics/lst/_p__64x15.gif\" border=\"0\"></a>"
					: "<img src=\"http://pics.ebay.com/aw/pics/s____64x15.gif\">";
			String bin = item[5].isEmpty() ? "" : "<img src=\"http://pics.ebay.com/aw/pics/bin_15x54.gif\">";
			String priceCell = item[4].isEmpty() ? money(item[5], country) + "<br>" + bin
					: "<b>" + money(item[4], country) + "</b><br>" + (bin.isEmpty() ? "" : bin + "<img src=\"http://pics.ebay.com/aw/pics/binspacer.gif\">" + money(item[5], country));
			String time = dateListed ? new SimpleDateFormat("MMM-dd HH:mm").format(new Date(System.currentTimeMillis() + (minutesLeft(item) - 7 * 24 * 60) * 60000))
					: timeLeft(minutesLeft(item));
			html.append("<tr>").append(rowStart).append(" width=\"64\">").append(picture).append("</td>\n")
				.append("<td width=\"52%\">").append(link).append(item[3].replace("&", "&amp;")).append("</a></td>\n")
				.append("<td align=\"right\" width=\"12%\">").append(priceCell).append("</td>\n")
				.append("<td align=\"center\" width=\"10%\" rowspan=\"\">").append(item[6]).append("</td>\n")
				.append("<td align=\"right\" width=\"14%\" nowrap rowspan=\"\"><font size=\"3\">").append(time).append("</font></td>\n</tr>\n");
		}
		return html.append("</table>\n</body></html>\n").toString();
	}

	/** A country's own eBay shows the currency in small type before the amount. */
	static String money(String amount, String country) {
		return country.equals("us") ? amount : "<font size=\"-1\">" + country.toUpperCase() + "</font> " + amount;
	}

	static String timeLeft(long minutes) {
		StringBuilder s = new StringBuilder();
		if (minutes >= 24 * 60) s.append(minutes / (24 * 60)).append("d ");
		if (minutes >= 60) s.append(String.format("%02dh ", minutes / 60 % 24));
		return s.append(String.format("%02dm", minutes % 60)).toString();
	}

	static String[] find(String id) {
		for (String[] item : items) {
			if (item[0].equals(id)) return item;
		}
		return null;
	}

	static String itemPage(String[] item) {
		return "<html><head><title>" + item[3] + "</title></head><body>\n<h1>" + item[3] + "</h1>\n"
				+ "<p>Item " + item[0] + " in category " + item[2] + "</p>\n"
				+ "<p>Price: " + item[4] + (item[5].isEmpty() ? "" : " Buy It Now: " + item[5]) + " Bids: " + item[6] + "</p>\n"
				+ "<p>Time left: " + timeLeft(minutesLeft(item)) + "</p>\n<p>" + item[9] + "</p>\n"
				+ "<img src=\"http://pics.ebay.com/pict/" + item[0] + ".jpg\">\n</body></html>\n";
	}

	/** An item's picture (/pict/<id>.jpg) in a colour of its own with its number, or the camera icon. */
	static byte[] picture(String path) throws IOException {
		String id = path.replaceAll("^/pict/(\\d+)\\.jpg$", "$1");
		boolean camera = path.endsWith("camera_64x15.gif");
		if (!camera && find(id) == null) return null;
		BufferedImage image = new BufferedImage(64, camera ? 15 : 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(camera ? Color.lightGray : new Color((int) (Long.parseLong(id) * 2654435761L % 0xffffff)));
		g.fillRect(0, 0, 64, 48);
		g.setColor(Color.black);
		g.drawString(camera ? "camera" : id, 4, camera ? 12 : 28);
		g.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	/**
	 * updateinfo and updateinfobeta: version, jar name, its size and the message, from
	 * updateinfo.txt or updateinfobeta.txt. Any other name is the jar, from this folder or else the
	 * program's own build.
	 */
	static byte[] update(String name) throws IOException {
		if (name.equals("updateinfo") || name.equals("updateinfobeta")) {
			List<String> lines = Files.readAllLines(new File(folder, name + ".txt").toPath());
			StringBuilder info = new StringBuilder(lines.get(0)).append('\n').append(lines.get(1)).append('\n')
				.append(jar(lines.get(1)).length()).append('\n');
			for (String line : lines.subList(2, lines.size())) info.append(line).append('\n');
			return info.toString().getBytes("UTF-8");
		}
		return jar(name).exists() ? Files.readAllBytes(jar(name).toPath()) : null;
	}

	static File jar(String name) {
		File jar = new File(folder, name);
		return jar.exists() ? jar : new File("target", "auctionsieve.jar");
	}

	static String param(String query, String name) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), java.nio.charset.StandardCharsets.UTF_8);
		}
		return null;
	}
}
