/*
 * Registers the API commands that answer from shipped data files (terms, countries, FAQ categories
 * and the upgrade version), one command that saves the account's subEnabled setting, and two HTML
 * pages: the /mcloud/ pages and the email confirmation link. Terms rows are chosen by country and
 * language, falling back to "*" wildcards.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Part of the stand-in server (see StandInServer): the server time, terms, countries, FAQ
 * categories and the upgrade version, answered from the shipped data files, the account's subtitle
 * setting, and the web pages the app's web views open on the same host (/mcloud/..., /confirm_email).
 */
final class CommonCommands {

    private CommonCommands() {
    }

    static void register(StandInServer server) {
        server.command("datetime", call -> Reply.ok().item("date", StandInServer.httpDate()));
        server.command("service_get_ssp_terms", CommonCommands::sspTerms);
        server.command("service_get_lg_cloud_terms", CommonCommands::lgCloudTerms);
        server.command("get_country_codes", CommonCommands::countryCodes);
        server.command("get_appcategory", CommonCommands::appCategories);
        server.command("upgrade", CommonCommands::upgrade);
        server.command("set_subtitle_params_rts", CommonCommands::subtitleParams);
        server.page("/mcloud/", exchange -> mobilePage(server, exchange));
        server.page("/confirm_email", exchange -> confirmEmail(server, exchange));
    }

    /**
     * The row for a country and language whose first two fields are country|language: the exact
     * one first, then one with "*" for the language, then for the country, then for both.
     */
    private static String[] pick(List<String[]> rows, String country, String language) {
        String[][] wanted = {{country, language}, {country, "*"}, {"*", language}, {"*", "*"}};
        for (String[] want : wanted) {
            for (String[] row : rows) {
                if (row[0].equalsIgnoreCase(want[0]) && row[1].equalsIgnoreCase(want[1])) {
                    return row;
                }
            }
        }
        throw new IllegalStateException("No terms for " + country + "/" + language);
    }

    /** ssp-terms.txt: country|language|clsType|clsVer|srvcCode|clsTitle|clsCnts|aplyStartDate|aplyEndDate. */
    private static Reply sspTerms(Call call) throws Exception {
        String country = call.require("country");
        String language = call.require("language");
        String[] row = pick(call.server.table("ssp-terms.txt"), country, language);
        String[] names = {"clsType", "clsVer", "srvcCode", "clsTitle", "clsCnts", "aplyStartDate", "aplyEndDate"};
        Reply terms = new Reply("terms");
        for (int i = 0; i < names.length; i++) {
            terms.add(new Reply(names[i]).text(row[i + 2]));
        }
        return Reply.ok().set("country", country).set("language", language).add(terms);
    }

    /** lgcloud-terms.txt: country|language|id|version|html|pp_html|text|pp_text. */
    private static Reply lgCloudTerms(Call call) throws Exception {
        String country = call.require("country_code");
        String language = call.require("language");
        String[] row = pick(call.server.table("lgcloud-terms.txt"), country, language);
        return Reply.ok().set("country_code", country).add(new Reply("terms")
                .set("country", country).set("language", language).set("id", row[2]).set("version", row[3])
                .set("html", row[4]).set("pp_html", row[5]).set("text", row[6]).set("pp_text", row[7]));
    }

    /** countries.txt: code|name|default language|region; all of them, or the one asked for. */
    private static Reply countryCodes(Call call) throws Exception {
        String code = call.param("code");
        Reply reply = Reply.ok();
        for (String[] row : call.server.table("countries.txt")) {
            if (code == null || code.equalsIgnoreCase(row[0])) {
                reply.add(new Reply("country").set("country_code", row[0]).set("country_name", row[1])
                        .set("default_language", row[2]));
            }
        }
        return reply;
    }

    /** faq.txt rows of a language (ENG when it has none): language|category id|category|question|answer. */
    private static List<String[]> faq(StandInServer server, String language) throws IOException {
        List<String[]> rows = server.table("faq.txt");
        boolean known = rows.stream().anyMatch(row -> row[0].equalsIgnoreCase(language));
        String wanted = known ? language : "ENG";
        rows.removeIf(row -> !row[0].equalsIgnoreCase(wanted));
        return rows;
    }

    private static Reply appCategories(Call call) throws Exception {
        String id = call.param("id");
        Set<String> seen = new LinkedHashSet<>();
        Reply reply = Reply.ok();
        for (String[] row : faq(call.server, call.param("language"))) {
            if ((id == null || id.equals(row[1])) && seen.add(row[1])) {
                reply.add(new Reply("category").set("id", row[1]).set("category", row[2]));
            }
        }
        return reply;
    }

    /** upgrade.properties: upgrade_version (or the server's setting), latest_version, application_support, url. */
    private static Reply upgrade(Call call) throws Exception {
        Properties upgrade = new Properties();
        try (InputStream in = new FileInputStream(call.server.shipped("upgrade.properties"))) {
            upgrade.load(in);
        }
        Reply reply = Reply.ok();
        for (String name : upgrade.stringPropertyNames()) {
            reply.set(name, upgrade.getProperty(name));
        }
        return reply.set("upgrade_version", call.server.getUpgradeVersion());
    }

    private static Reply subtitleParams(Call call) throws Exception {
        Accounts.Account account = call.account();
        account.set("subEnabled", call.require("subEnabled"));
        call.server.accounts.save(account);
        return Reply.ok();
    }

    private static void html(HttpExchange exchange, int status, String body) throws IOException {
        StandInServer.send(exchange, status, "text/html; charset=utf-8", body);
    }

    /** /mcloud/<page>: pages/<page>.html as shipped; m_faq lists the questions of category_id. */
    private static void mobilePage(StandInServer server, HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath().substring("/mcloud/".length());
        Map<String, String> params = StandInServer.params(exchange);
        if (page.equals("m_faq")) {
            StringBuilder body = new StringBuilder("<html><body><h1>FAQ</h1>");
            for (String[] row : faq(server, params.get("lang"))) {
                if (row[1].equals(params.get("category_id"))) {
                    body.append("<h3>").append(Reply.escape(row[3])).append("</h3><p>").append(Reply.escape(row[4])).append("</p>");
                }
            }
            html(exchange, 200, body.append("</body></html>").toString());
            return;
        }
        File file = server.shipped("pages/" + page + ".html");
        if (!page.matches("m_[a-z_]+") || !file.isFile()) {
            html(exchange, 404, "<html><body>Not found</body></html>");
            return;
        }
        html(exchange, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** /confirm_email?token=..: verifies the account the token was mailed for. */
    private static void confirmEmail(StandInServer server, HttpExchange exchange) throws IOException {
        String token = StandInServer.params(exchange).get("token");
        Accounts.Account account = token == null ? null : server.accounts.find("confirmToken", token);
        if (account == null) {
            html(exchange, 404, "<html><body>This link is not valid.</body></html>");
            return;
        }
        account.set("authYn", "Y");
        account.set("confirmToken", null);
        server.accounts.save(account);
        html(exchange, 200, "<html><body>Your account " + Reply.escape(account.get("mbrId")) + " is confirmed.</body></html>");
    }
}
