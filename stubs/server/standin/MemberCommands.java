package standin;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in server (see StandInServer): the account commands. Passwords are kept as the
 * SHA-512 hex the client sends at login; raw ones (add_user, service_join, new_password) are hashed
 * the same way. A new account is unverified until the link mailed to the outbox is opened
 * (CommonCommands serves /confirm_email). Accounts of another service of the same account provider
 * come from the shipped other-services.txt until they join.
 */
final class MemberCommands {

    private static final String DATE_TIME = "yyyyMMddHHmmss";
    private static final Pattern OBJECT = Pattern.compile("\\{[^}]*\\}");
    private static final Pattern TYPE = Pattern.compile("\"clsType\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern VERSION = Pattern.compile("\"clsVer\"\\s*:\\s*\"([^\"]*)\"");

    private MemberCommands() {
    }

    static void register(StandInServer server) {
        server.command("add_user", MemberCommands::addUser);
        server.command("check_duplicate_email", MemberCommands::checkDuplicateEmail);
        server.command("login", MemberCommands::login);
        server.command("logout", MemberCommands::logout);
        server.command("renew", call -> {
            call.account();
            return Reply.ok();
        });
        server.command("get_profile", MemberCommands::getProfile);
        server.command("change_password", MemberCommands::changePassword);
        server.command("changeToEmailID", MemberCommands::changeToEmailId);
        server.command("update_EmailID", MemberCommands::updateEmailId);
        server.command("remind_emailID", MemberCommands::remindEmailId);
        server.command("change_password_mail", MemberCommands::changePasswordMail);
        server.command("send_auth_mail", MemberCommands::sendAuthMail);
        server.command("service_join", MemberCommands::serviceJoin);
        server.command("service_agree_ssp_terms", MemberCommands::agreeSspTerms);
        server.command("service_agree_lg_cloud_terms", MemberCommands::agreeLgCloudTerms);
    }

    /** The row of other-services.txt for a login: login|password|service name|service URL|join time|verified. */
    static String[] otherService(Call call, String login) throws IOException {
        for (String[] row : call.server.table("other-services.txt")) {
            if (row[0].equalsIgnoreCase(login)) {
                return row;
            }
        }
        return null;
    }

    /** LGCEC.2009 for an account of this service, LGCEC.2001 for one of another service. */
    private static Reply.Failure taken(Call call, String login) throws IOException {
        if (call.server.accounts.find("mbrId", login) != null) {
            return Reply.fail("Already a member of this service").lgc("LGCEC.2009").failure();
        }
        if (otherService(call, login) != null) {
            return Reply.fail("Already an account of the account provider").lgc("LGCEC.2001").failure();
        }
        return null;
    }

    private static Reply checkDuplicateEmail(Call call) throws Exception {
        Reply.Failure taken = taken(call, call.require("email"));
        if (taken != null) {
            throw taken;
        }
        return Reply.ok();
    }

    private static Reply addUser(Call call) throws Exception {
        String login = call.require("login");
        Reply.Failure taken = taken(call, login);
        if (taken != null) {
            throw taken;
        }
        Accounts.Account account = newAccount(call, login, call.require("password"), call.require("country_code"));
        account.set("authYn", "N");
        call.server.accounts.save(account);
        sendConfirmation(call, account);
        return Reply.ok().set("country_code", account.get("cntryCode"));
    }

    private static Accounts.Account newAccount(Call call, String login, String rawPassword, String country) {
        Accounts.Account account = call.server.accounts.create(login);
        String now = StandInServer.now(DATE_TIME);
        account.set("password", StandInServer.sha512(rawPassword));
        account.set("cntryCode", country);
        account.set("emailAddr", call.param("email"));
        account.set("mblPhn", call.param("phone_number"));
        account.set("account_type", "basic");
        account.set("regDtime", now);
        account.set("modDtime", now);
        account.set("pwdChgDtime", now);
        account.set("lgCloudTermsAgreed", String.valueOf(Math.max(0, parseInt(call.param("lgCloudTermsAgreed")))));
        addTerms(account, call.param("clsBaseForJoin"));
        return account;
    }

    /** Mails the confirm link (web_url, else this host's /confirm_email) with a new token. */
    private static void sendConfirmation(Call call, Accounts.Account account) throws IOException {
        String token = UUID.randomUUID().toString().replace("-", "");
        account.set("confirmToken", token);
        call.server.accounts.save(account);
        String webUrl = call.param("web_url");
        if (webUrl == null) {
            webUrl = call.server.getAddress() + "/confirm_email";
        }
        call.server.mail(account.get("mbrId"), "Confirm your account",
                "Open this link to confirm your account:\n" + webUrl + "?token=" + token);
    }

    private static Reply login(Call call) throws Exception {
        String login = call.require("login");
        String password = call.require("password");
        Accounts.Account account = call.server.accounts.find("mbrId", login);
        if (account == null) {
            String[] other = otherService(call, login);
            if (other == null || !StandInServer.sha512(other[1]).equals(password)) {
                throw Reply.fail("ID or password is not correct").failure();
            }
            // An account of another service: verified ones may join (USR.2116), others must verify first.
            boolean verified = "Y".equalsIgnoreCase(other[5]);
            throw Reply.fail(verified ? "Not a member of this service" : "Account of the other service is not verified")
                    .ssp(verified ? "USR.2116" : "USR.2135").set("srvcNm", other[2]).set("srvcDefUrl", other[3])
                    .set("srvcJoinDtime", other[4]).set("email", other[0]).failure();
        }
        if (!password.equals(account.get("password"))) {
            throw Reply.fail("ID or password is not correct").failure();
        }
        call.checkRegion(account);
        if (!"Y".equals(account.get("authYn"))) {
            throw Reply.fail("Email is not verified").ssp("CLS.4008").set("email", login).failure();
        }
        account.set("last_login", StandInServer.now("yyyy.MM.dd"));
        call.server.accounts.save(account);
        return Reply.ok()
                .set("session_key", call.server.accounts.openSession(account))
                .set("mbrNum", account.memberNumber())
                .set("country_code", account.get("cntryCode"))
                .set("email", account.get("mbrId"))
                .set("account_type", account.get("account_type"))
                .set("account_status", "active")
                .set("lgCloudTermsAgreed", account.get("lgCloudTermsAgreed", "0"))
                .set("clsAgrYn", account.get("clsAgreed", "").isEmpty() ? "N" : "Y")
                .set("storage_usage", call.server.usedBytes(account) / 1024)
                .set("authYn", "Y")
                .set("emailIdYn", login.contains("@") ? "Y" : "N")
                .set("rntPwdLvlYn", "N")
                .set("srvcNm", account.get("srvcNm"))
                .set("srvcDefUrl", account.get("srvcDefUrl"))
                .set("srvcJoinDtime", account.get("regDtime"));
    }

    private static Reply logout(Call call) throws Exception {
        call.account();
        call.server.accounts.closeSession(call.param("session_key"));
        return Reply.ok();
    }

    private static Reply getProfile(Call call) throws Exception {
        Accounts.Account a = call.account();
        long usedKB = call.server.usedBytes(a) / 1024;
        Reply profile = new Reply("profile")
                .set("lgCloudTermsAgreed", a.get("lgCloudTermsAgreed", "0"))
                .set("available_size", Math.max(0, call.server.getStorageQuotaKB() - usedKB))
                .set("disk_usage", usedKB)
                .set("last_login", a.get("last_login", StandInServer.now("yyyy.MM.dd")))
                .set("pwdChgDtime", a.get("pwdChgDtime"))
                .set("modDtime", a.get("modDtime"))
                .set("birthDay", a.get("birthDay", ""))
                .set("regDtime", a.get("regDtime"));
        for (String flag : new String[] {"marryYn", "emailRecvAgrYn", "authYn", "mbrBadYn", "smsRecvAgrYn"}) {
            profile.set(flag, a.get(flag, "N"));
        }
        profile.set("emailIdYn", a.get("mbrId").contains("@") ? "Y" : "N")
                .set("account_type", a.get("account_type"))
                .set("transcode_format", "mp4")
                .set("account_status", "active")
                .set("mbrSts", "active")
                .set("cntryCode", a.get("cntryCode"))
                .set("mbrNum", a.memberNumber())
                .set("mbrId", a.get("mbrId"));
        for (String text : new String[] {"mblPhn", "mbrNickNm", "lclLastNm", "sex", "joinChnl", "wirePhn", "engLastNm",
                "zipCode", "emailAddr", "engFirstNm", "lclFirstNm", "addrDetail", "addrBase"}) {
            profile.set(text, a.get(text, ""));
        }
        return Reply.ok().set("country_code", a.get("cntryCode")).add(profile);
    }

    private static Reply changePassword(Call call) throws Exception {
        Accounts.Account account = call.account();
        if (!call.require("old_password").equals(account.get("password"))) {
            throw Reply.fail("Password is not correct").lgc("LGCEC.2001").failure();
        }
        account.set("password", StandInServer.sha512(call.require("new_password")));
        account.set("pwdChgDtime", StandInServer.now(DATE_TIME));
        touch(call, account);
        return Reply.ok();
    }

    /** The account of a login ID whose password (SHA-512 hex) matches, else a failure. */
    private static Accounts.Account withPassword(Call call, String login, String password) throws Reply.Failure {
        Accounts.Account account = call.server.accounts.find("mbrId", login);
        if (account == null) {
            throw Reply.fail("User is not found").failure();
        }
        if (!account.get("password").equals(password)) {
            throw Reply.fail("Password is not correct").lgc("LGCEC.2001").failure();
        }
        return account;
    }

    private static void requireFree(Call call, String login) throws Exception {
        if (taken(call, login) != null) {
            throw Reply.fail("Unavailable email").ssp("USR.2124").failure();
        }
    }

    /** An account with a login ID that is not an e-mail address takes an e-mail ID, to be verified. */
    private static Reply changeToEmailId(Call call) throws Exception {
        Accounts.Account account = withPassword(call, call.require("login"), call.require("password"));
        String emailId = call.require("emailID");
        requireFree(call, emailId);
        account.set("mbrId", emailId);
        account.set("emailAddr", call.param("email"));
        account.set("mblPhn", call.param("phone_number"));
        account.set("authYn", "N");
        touch(call, account);
        sendConfirmation(call, account);
        return Reply.ok().set("sendMailYn", "Y");
    }

    /** A login ID changes to another address, which is mailed the confirm link (the app then shows its mail-sent screen). */
    private static Reply updateEmailId(Call call) throws Exception {
        Accounts.Account account = withPassword(call, call.require("emailID"), call.require("password"));
        String to = call.require("toEmailID");
        requireFree(call, to);
        account.set("mbrId", to);
        touch(call, account);
        sendConfirmation(call, account);
        return Reply.ok();
    }

    private static Reply remindEmailId(Call call) throws Exception {
        String email = call.require("email");
        StringBuilder ids = new StringBuilder();
        for (Accounts.Account account : call.server.accounts.all()) {
            if (email.equalsIgnoreCase(account.get("emailAddr"))) {
                ids.append(account.get("mbrId")).append('\n');
            }
        }
        if (ids.length() == 0) {
            throw Reply.fail("email does not exist").failure();
        }
        call.server.mail(email, "Your ID", "The IDs registered with this address:\n" + ids);
        return Reply.ok();
    }

    /** Sets a temporary password and mails it to the login ID, or to the secondary e-mail of other IDs. */
    private static Reply changePasswordMail(Call call) throws Exception {
        Accounts.Account account = call.server.accounts.find("mbrId", call.require("login"));
        if (account == null) {
            throw Reply.fail("User is not found").failure();
        }
        String to = account.get("mbrId").contains("@") ? account.get("mbrId") : account.get("emailAddr");
        if (to == null || to.isEmpty()) {
            throw Reply.fail("email does not exist").failure();
        }
        SecureRandom random = new SecureRandom();
        String temporary = "tmp" + (100000 + random.nextInt(900000));
        account.set("password", StandInServer.sha512(temporary));
        account.set("pwdChgDtime", StandInServer.now(DATE_TIME));
        touch(call, account);
        call.server.mail(to, "Your temporary password", "Sign in with this password and change it: " + temporary);
        return Reply.ok();
    }

    private static Reply sendAuthMail(Call call) throws Exception {
        Accounts.Account account = call.server.accounts.find("mbrId", call.require("emailID"));
        if (account == null) {
            throw Reply.fail("User is not found").failure();
        }
        sendConfirmation(call, account);
        return Reply.ok();
    }

    /** An account of another service joins this one with its own password; it is verified already. */
    private static Reply serviceJoin(Call call) throws Exception {
        String login = call.require("login");
        String password = call.require("password");
        if (call.server.accounts.find("mbrId", login) != null) {
            throw Reply.fail("Unavailable email").ssp("USR.2124").failure();
        }
        String[] other = otherService(call, login);
        if (other == null || !other[1].equals(password)) {
            throw Reply.fail("User is not found").failure();
        }
        Accounts.Account account = newAccount(call, login, password, call.require("country_code"));
        account.set("authYn", "Y");
        account.set("srvcNm", other[2]);
        account.set("srvcDefUrl", other[3]);
        call.server.accounts.save(account);
        return Reply.ok().set("country_code", account.get("cntryCode"));
    }

    private static Reply agreeSspTerms(Call call) throws Exception {
        Accounts.Account account = call.account();
        String before = account.get("clsAgreed", "");
        if (!addTerms(account, call.require("termAgrList"))) {
            throw Reply.fail(before.isEmpty() ? "No terms to agree" : "Agreed Term already exist").failure();
        }
        touch(call, account);
        return Reply.ok();
    }

    /** A repeat of the agreed version succeeds with the "already exist" message. */
    private static Reply agreeLgCloudTerms(Call call) throws Exception {
        Accounts.Account account = call.account();
        String version = String.valueOf(parseInt(call.require("version")));
        if (version.equals(account.get("lgCloudTermsAgreed"))) {
            return Reply.ok().set("message", "Agreed Term already exist");
        }
        account.set("lgCloudTermsAgreed", version);
        account.set("lgCloudTermsCountry", call.param("country_code"));
        account.set("lgCloudTermsLanguage", call.param("language"));
        touch(call, account);
        return Reply.ok();
    }

    /** Adds the clsType:clsVer pairs of an agreement list to the account; false when none is new. */
    private static boolean addTerms(Accounts.Account account, String agreeList) {
        Set<String> agreed = new LinkedHashSet<>();
        for (String term : account.get("clsAgreed", "").split(",")) {
            if (!term.isEmpty()) {
                agreed.add(term);
            }
        }
        int before = agreed.size();
        Matcher object = OBJECT.matcher(agreeList == null ? "" : agreeList);
        while (object.find()) {
            Matcher type = TYPE.matcher(object.group());
            Matcher version = VERSION.matcher(object.group());
            if (type.find() && version.find()) {
                agreed.add(type.group(1) + ":" + version.group(1));
            }
        }
        account.set("clsAgreed", String.join(",", agreed));
        return agreed.size() > before;
    }

    private static void touch(Call call, Accounts.Account account) throws IOException {
        account.set("modDtime", StandInServer.now(DATE_TIME));
        call.server.accounts.save(account);
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
