package gameserver;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the game's own server (not rebuilt here). One HTTPS server on 127.0.0.1:443 answers
 * for all eight hosts the app names (stubs/hosts points them here), in the formats the app
 * parses. It keeps a small in-memory state (accounts by session cookie, coins, premium flag,
 * tickets, avatar, duels, questions, games) and computes each reply from the request and that
 * state. Tests call reset() to start from the seed state.
 */
public class GameServer {

    static final String COOKIE = "QSESSION";
    static final int DUELS_PER_DAY = 3;
    static final int AVATAR_PRICE = 50;

    static NanoHTTPD server;
    /** What /webservice.php answers for a valid session: sessionok, maintenance or banned#reason. */
    static volatile String sessionState;
    /** The session the last login opened, for its cookie. */
    static String newestSession;

    static final Map<String, Account> accounts = new HashMap<>();
    static final Map<String, Account> sessions = new HashMap<>();
    static final Map<String, Account> devices = new HashMap<>();
    static final List<Question> questions = new ArrayList<>();
    static final List<Duel> duels = new ArrayList<>();
    static final List<Prize> prizes = new ArrayList<>();
    static final Map<String, Integer> shopItems = new HashMap<>();
    static final Map<String, Integer> vouchers = new HashMap<>();
    static final List<String[]> winners = new ArrayList<>();
    /** Ids of the questions players reported. */
    static final List<String> reports = new ArrayList<>();
    static int nextForumId;
    static int nextDuelId;

    static class Account {
        String mail, nick;
        int forumId, coins = 100, spGames, mpGames, questionsSent, points;
        boolean premium;
        String avatar = "{\"gender\":\"0\",\"hair\":\"1\",\"eyes\":\"1\",\"nose\":\"0\",\"mouth\":\"1\"}";
        final Map<Integer, Integer> tickets = new HashMap<>();
        final List<String[]> gemLog = new ArrayList<>();
        Game game;
    }

    static class Question {
        final int id, points;
        final String text, right;
        final String[] answers;

        Question(int id, int points, String text, String right, String... answers) {
            this.id = id;
            this.points = points;
            this.text = text;
            this.right = right;
            this.answers = answers;
        }
    }

    /** One running game of an account; a duel game also writes its points into the duel. */
    static class Game {
        int lives, points, next, fifty = 3, buys = 3;
        Question current;
        Duel duel;
        boolean challenger;
    }

    static class Duel {
        int id, scoreFirst, scoreSecond;
        Account first, second;
        long expires;
        final List<Integer> questionIds = new ArrayList<>();
    }

    static class Prize {
        final int gameId, price;
        final boolean premium;
        final String description;

        Prize(int gameId, int price, boolean premium, String description) {
            this.gameId = gameId;
            this.price = price;
            this.premium = premium;
            this.description = description;
        }
    }

    /** Starts the server once per JVM. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = new NanoHTTPD("127.0.0.1", 443) {
            @Override
            public Response serve(IHTTPSession session) {
                return handle(session);
            }
        };
        server.makeSecure(ssl.getServerSocketFactory(), null);
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    /** Back to the seed state: no accounts but the bot, one open duel of the bot, no switch. */
    public static synchronized void reset() {
        sessionState = "sessionok";
        accounts.clear();
        sessions.clear();
        devices.clear();
        duels.clear();
        questions.clear();
        prizes.clear();
        shopItems.clear();
        vouchers.clear();
        winners.clear();
        reports.clear();
        nextForumId = 1;
        nextDuelId = 1;
        questions.add(new Question(1, 5, "Wie viele Beine hat eine Spinne?", "Acht", "Sechs", "Acht", "Zehn", "Vier"));
        questions.add(new Question(2, 10, "Welche Farbe entsteht aus Blau und Gelb?", "Grün", "Rot", "Lila", "Grün", "Braun"));
        questions.add(new Question(3, 15, "Wie heißt die Hauptstadt von Frankreich?", "Paris", "Lyon", "Paris", "Nizza", "Lille"));
        questions.add(new Question(4, 0, "Wie viele Minuten hat eine Stunde?", "60", "100", "24", "30", "60"));
        prizes.add(new Prize(1, 30, false, "Ein Quiz-Fuchs aus Plüsch"));
        prizes.add(new Prize(2, 50, true, "Ein Premium-Kinogutschein"));
        shopItems.put("gems100", 100);
        shopItems.put("gems500", 500);
        vouchers.put("DIAMANT50", 50);
        winners.add(new String[] { "Eule42", "Ein Quiz-Fuchs aus Plüsch" });
        Account bot = account("eule42@quiz.example");
        Duel duel = newDuel(bot);
        duel.scoreFirst = 25;
        duel.questionIds.add(1);
        duel.questionIds.add(2);
        duel.questionIds.add(3);
    }

    /** Makes /webservice.php answer this for every session: sessionok, maintenance or banned#reason. */
    public static void setSessionState(String state) {
        sessionState = state;
    }

    /** Takes the server away, as when it is down; start() brings it back. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Removes every open duel, so nobody is waiting for a challenger. */
    public static synchronized void clearDuels() {
        duels.clear();
    }

    static Account account(String mail) {
        Account account = accounts.get(mail);
        if (account == null) {
            account = new Account();
            account.mail = mail;
            account.nick = Character.toUpperCase(mail.charAt(0)) + mail.substring(1, mail.indexOf('@') < 1 ? mail.length() : mail.indexOf('@'));
            account.forumId = nextForumId++;
            account.gemLog.add(new String[] { "heute", "100", "Startguthaben" });
            accounts.put(mail, account);
        }
        return account;
    }

    static Duel newDuel(Account first) {
        Duel duel = new Duel();
        duel.id = nextDuelId++;
        duel.first = first;
        duel.expires = System.currentTimeMillis() + 24 * 3600 * 1000L;
        duels.add(duel);
        return duel;
    }

    static void coins(Account account, int amount, String reason) {
        account.coins += amount;
        account.gemLog.add(new String[] { "heute", String.valueOf(amount), reason });
    }

    static synchronized Response handle(IHTTPSession session) {
        try {
            String length = session.getHeaders().get("content-length");
            byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
            new DataInputStream(session.getInputStream()).readFully(body);
            String path = session.getUri();
            String query = session.getQueryParameterString();
            Map<String, String> form = parseForm(new String(body, StandardCharsets.ISO_8859_1));
            String cookie = session.getHeaders().get("cookie");
            Account account = null;
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    String[] pair = part.trim().split("=", 2);
                    if (pair[0].equals(COOKIE) && pair.length == 2) {
                        account = sessions.get(pair[1]);
                    }
                }
            }
            if (path.endsWith(".png")) {
                return send(Response.Status.OK, "image/png", png());
            }
            String reply;
            switch (path) {
                case "/":
                    reply = "ok";
                    break;
                case "/oauth2callback/index.php":
                    reply = login(form);
                    if (reply.contains("#")) {
                        Response response = send(Response.Status.OK, "text/plain; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
                        // The eight hosts share one session, so the cookie is set for their common domain.
                        response.addHeader("Set-Cookie", COOKIE + "=" + newestSession + "; Domain=.example; Path=/");
                        return response;
                    }
                    break;
                case "/webservice.php":
                    reply = "[{\"curstate\":\"" + (account == null ? "sessionerror" : sessionState) + "\"}]";
                    break;
                case "/broadcaster.php":
                    reply = broadcaster(form.get("securedevice"));
                    break;
                case "/settings.php":
                    reply = settings(account);
                    break;
                case "/login.php":
                    reply = startGame(account, form.get("gmail"), null);
                    break;
                case "/getquestion.php":
                case "/mpgetquestion.php":
                    reply = question(account, path.startsWith("/mp"));
                    break;
                case "/answeringmachine.php":
                    reply = answer(account, form.get("answer"));
                    break;
                case "/joker.php":
                    reply = joker(account, form.get("joker"));
                    break;
                case "/questionalert.php":
                    reply = questionById(form.get("id")) == null ? "error" : "done";
                    if (reply.equals("done")) {
                        reports.add(form.get("id"));
                    }
                    break;
                case "/mplogin.php":
                    reply = mpLogin(account, form);
                    break;
                case "/proofgames.php":
                    reply = account == null ? "fail" : gamesLeft(account) > 0 ? "ok" : "toomuch";
                    break;
                case "/clearmpgames.php":
                    reply = clearDuel(account, form.get("clearid"));
                    break;
                case "/catchfriendstaxi.php":
                    reply = friendsTaxi(account);
                    break;
                case "/catchlastshop.php":
                    reply = shop();
                    break;
                case "/buyitem.php":
                    reply = buyItem(account, form.get("IGID"), form.get("PRODUCTID"));
                    break;
                case "/catchlastprices.php":
                    reply = prizes(account);
                    break;
                case "/coinshack/ticketbooth.php":
                    reply = buyTicket(account, form.get("gameid"));
                    break;
                case "/catchlaststats.php":
                    reply = stats(account);
                    break;
                case "/catchlasttickets.php":
                    reply = tickets(account);
                    break;
                case "/catchlastwinner.php":
                    reply = rows(winners, "nick", "description");
                    break;
                case "/catchgemlog.php":
                    reply = account == null ? "[]" : rows(account.gemLog, "date", "amount", "reason");
                    break;
                case "/catchlastgames.php":
                    reply = lastGames(account);
                    break;
                case "/senduserquestion.php":
                    reply = userQuestion(account, form);
                    break;
                case "/voucher.php":
                    reply = voucher(account, form.get("voucher"));
                    break;
                case "/avatar/avatar.php":
                    reply = "1".equals(queryValue(query, "load")) ? loadAvatar(account)
                            : saveAvatar(account, new String(body, StandardCharsets.UTF_8));
                    break;
                default:
                    return send(Response.Status.NOT_FOUND, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
            return send(Response.Status.OK, "text/plain; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return send(Response.Status.INTERNAL_ERROR, "text/plain; charset=UTF-8", "error".getBytes(StandardCharsets.UTF_8));
        }
    }

    static String login(Map<String, String> form) {
        String token = form.get("mToken");
        String prefix = "standin-token:";
        if (token == null || !token.startsWith(prefix)) {
            return "fail";
        }
        Account account = account(token.substring(prefix.length()));
        newestSession = UUID.randomUUID().toString();
        sessions.put(newestSession, account);
        if (form.get("securedevice") != null) {
            devices.put(form.get("securedevice"), account);
        }
        return "1#" + account.forumId + "#" + account.nick + "#" + account.mail + "#" + (account.premium ? "yes" : "no");
    }

    static String broadcaster(String device) {
        Account account = device == null ? null : devices.get(device);
        if (account != null) {
            for (Duel duel : duels) {
                if (duel.second == null && duel.first != account) {
                    return "duell#" + duel.first.nick;
                }
            }
        }
        return "nothing";
    }

    static int level(Account account) {
        return account == null ? 1 : 1 + account.points / 100;
    }

    static String settings(Account account) {
        int nextLevel = account == null ? 100 : 100 - account.points % 100;
        return "[{\"SPT\":60,\"QTS\":10,\"LIFES\":3,\"FRETURN\":1,\"BRETURN\":1,\"MULTIP\":1,\"MTF\":1,"
                + "\"MPT\":90,\"QTM\":15,\"LEVEL\":" + level(account) + ",\"NEXTLEVEL\":" + nextLevel + "}]";
    }

    static String startGame(Account account, String mail, Duel duel) {
        if (account == null || mail == null || !mail.equals(account.mail)) {
            return "fail";
        }
        account.game = new Game();
        account.game.lives = 3;
        account.game.duel = duel;
        if (duel == null) {
            account.spGames++;
        }
        return "ok";
    }

    static Question questionById(String id) {
        for (Question question : questions) {
            if (String.valueOf(question.id).equals(id)) {
                return question;
            }
        }
        return null;
    }

    static String question(Account account, boolean multiplayer) {
        if (account == null || account.game == null) {
            return "[]";
        }
        Game game = account.game;
        Question question;
        if (game.duel != null && !game.challenger) {
            // The challenged player gets the challenger's questions in the same order.
            List<Integer> ids = game.duel.questionIds;
            question = questionById(String.valueOf(ids.get(game.next % ids.size())));
        } else {
            question = questions.get(game.next % questions.size());
            if (game.duel != null) {
                game.duel.questionIds.add(question.id);
            }
        }
        game.next++;
        game.current = question;
        StringBuilder json = new StringBuilder("[{\"FRAGE\":" + quote(question.text) + ",\"QID\":\"" + question.id + "\"");
        for (int i = 0; i < 4; i++) {
            json.append(",\"ANTWORT").append((char) ('A' + i)).append("\":").append(quote(question.answers[i]));
        }
        json.append(",\"PUNKTE\":\"").append(question.points).append("\",\"")
                .append(multiplayer ? "QTM" : "QTS").append("\":").append(multiplayer ? 15 : 10).append("}]");
        return json.toString();
    }

    static String answer(Account account, String answer) {
        if (account == null || account.game == null || account.game.current == null) {
            return "error";
        }
        Game game = account.game;
        String status;
        String joker = "none";
        int amount = 0;
        if (game.current.right.equals(answer)) {
            status = "correct";
            game.points += game.current.points;
            account.points += game.current.points;
            // A used joker comes back one step per correct answer: fifty first, then the buy joker.
            if (game.fifty < 3) {
                joker = "fifty";
                amount = ++game.fifty;
            } else if (game.buys < 3) {
                joker = "buys";
                amount = ++game.buys;
            }
        } else {
            status = "wrong";
            game.lives--;
        }
        if (game.duel != null) {
            if (game.challenger) {
                game.duel.scoreFirst = game.points;
            } else {
                game.duel.scoreSecond = game.points;
            }
        }
        game.current = null;
        return status + "#" + game.points + "#" + (game.lives <= 0 ? "nolifesleft" : "alive") + "#" + joker + "#" + amount;
    }

    static String joker(Account account, String joker) {
        if (account == null || account.game == null || account.game.current == null) {
            return "jokererror";
        }
        Game game = account.game;
        Question question = game.current;
        if ("fiftyshades".equals(joker) && game.fifty == 3) {
            game.fifty = 0;
            List<String> wrong = new ArrayList<>();
            for (String option : question.answers) {
                if (!option.equals(question.right) && wrong.size() < 2) {
                    wrong.add(option);
                }
            }
            return wrong.get(0) + "#" + wrong.get(1);
        }
        if ("fiftybuys".equals(joker) && game.buys == 3) {
            game.buys = 0;
            return question.right + "#" + game.points;
        }
        return "jokererror";
    }

    static int gamesLeft(Account account) {
        return DUELS_PER_DAY - account.mpGames;
    }

    static String mpLogin(Account account, Map<String, String> form) {
        if (account == null || !account.mail.equals(form.get("gmail"))) {
            return "fail";
        }
        if (gamesLeft(account) <= 0) {
            return "toomuch";
        }
        String reserved = form.get("reserved");
        if (reserved != null) {
            for (Duel duel : duels) {
                if (String.valueOf(duel.id).equals(reserved) && duel.second == null && duel.first != account) {
                    duel.second = account;
                    account.mpGames++;
                    startGame(account, account.mail, duel);
                    StringBuilder reply = new StringBuilder(duel.first.nick + "_" + duel.id);
                    for (int id : duel.questionIds) {
                        reply.append('#').append(id);
                    }
                    return reply.toString();
                }
            }
            return "fail";
        }
        account.mpGames++;
        for (Duel duel : duels) {
            if (duel.first == account && duel.second == null) {
                // The account's own duel still waits for an opponent: it is played again.
                duel.questionIds.clear();
                startGame(account, account.mail, duel);
                account.game.challenger = true;
                return "replay";
            }
        }
        startGame(account, account.mail, newDuel(account));
        account.game.challenger = true;
        return "first";
    }

    static String clearDuel(Account account, String id) {
        for (Duel duel : duels) {
            if (account != null && String.valueOf(duel.id).equals(id) && duel.second == null && duel.first != account) {
                duels.remove(duel);
                return "ok";
            }
        }
        return "fail";
    }

    static String friendsTaxi(Account account) {
        List<Duel> open = new ArrayList<>();
        for (Duel duel : duels) {
            // A duel that ran out is no longer open.
            if (account != null && duel.second == null && duel.first != account && duel.expires > System.currentTimeMillis()) {
                open.add(duel);
            }
        }
        StringBuilder json = new StringBuilder("[");
        for (Duel duel : open) {
            long seconds = Math.max(0, (duel.expires - System.currentTimeMillis()) / 1000);
            json.append(json.length() > 1 ? "," : "").append("{\"nickone\":").append(quote(duel.first.nick))
                    .append(",\"firstforumid\":\"").append(duel.first.forumId)
                    .append("\",\"scorefirst\":\"").append(duel.scoreFirst)
                    .append("\",\"level\":\"").append(level(duel.first))
                    .append("\",\"timespinner\":\"").append(seconds)
                    .append("\",\"countgames\":\"").append(open.size())
                    .append("\",\"gamesleft\":\"").append(gamesLeft(account))
                    .append("\",\"duellid\":").append(duel.id).append("}");
        }
        return json.append("]").toString();
    }

    static String shop() {
        StringBuilder json = new StringBuilder("[");
        for (String igid : new String[] { "gems100", "gems500" }) {
            json.append(json.length() > 1 ? "," : "").append("{\"price\":\"")
                    .append(shopItems.get(igid) == 100 ? "0,99" : "3,99").append("\",\"igid\":\"").append(igid)
                    .append("\",\"pic\":\"https://www.shop-host.example/pics/").append(igid)
                    .append(".png\",\"itemname\":\"<b>").append(shopItems.get(igid))
                    .append(" Diamanten</b>\",\"desc\":\"Diamanten für Lose und Profiländerungen\",\"specialoffer\":\"")
                    .append(igid.equals("gems500") ? "https://www.shop-host.example/pics/angebot.png" : "")
                    .append("\"}");
        }
        return json.append("]").toString();
    }

    static String buyItem(Account account, String igid, String productId) {
        Integer gems = shopItems.get(igid);
        // The store's purchase must be for the item the shop offered.
        if (account == null || gems == null || !igid.equals(productId)) {
            return "buyerrorid";
        }
        coins(account, gems, "Shop");
        return "processed";
    }

    static String prizes(Account account) {
        if (account == null) {
            return "[]";
        }
        StringBuilder json = new StringBuilder("[");
        for (Prize prize : prizes) {
            json.append(json.length() > 1 ? "," : "").append("{\"coins\":\"").append(account.coins)
                    .append("\",\"pricepic\":\"prize").append(prize.gameId)
                    .append(".png\",\"opremium\":\"").append(prize.premium ? 1 : 0)
                    .append("\",\"gameid\":").append(prize.gameId)
                    .append(",\"cticket\":").append(account.tickets.getOrDefault(prize.gameId, 0))
                    .append(",\"description\":").append(quote(prize.description))
                    .append(",\"ticketprice\":").append(prize.price).append("}");
        }
        return json.append("]").toString();
    }

    static String buyTicket(Account account, String gameId) {
        for (Prize prize : prizes) {
            if (account != null && String.valueOf(prize.gameId).equals(gameId)) {
                if (prize.premium && !account.premium) {
                    return "npremium";
                }
                if (account.coins < prize.price) {
                    return "nmoney";
                }
                coins(account, -prize.price, "Loskauf");
                account.tickets.merge(prize.gameId, 1, Integer::sum);
                return "done";
            }
        }
        return "error";
    }

    static String stats(Account account) {
        if (account == null) {
            return "[]";
        }
        int won = 0, lost = 0, draw = 0;
        for (Duel duel : duels) {
            if (duel.second == null || (duel.first != account && duel.second != account)) {
                continue;
            }
            int mine = duel.first == account ? duel.scoreFirst : duel.scoreSecond;
            int theirs = duel.first == account ? duel.scoreSecond : duel.scoreFirst;
            if (mine > theirs) {
                won++;
            } else if (mine < theirs) {
                lost++;
            } else {
                draw++;
            }
        }
        return "[{\"won\":" + won + ",\"lost\":" + lost + ",\"draw\":" + draw + ",\"qin\":" + account.questionsSent
                + ",\"qok\":0,\"mpcount\":" + account.mpGames + ",\"spcount\":" + account.spGames
                + ",\"gamesges\":" + (account.mpGames + account.spGames) + ",\"level\":" + level(account)
                + ",\"plevel\":" + (100 - account.points % 100) + "}]";
    }

    static String tickets(Account account) {
        List<String[]> rows = new ArrayList<>();
        for (Prize prize : prizes) {
            int count = account == null ? 0 : account.tickets.getOrDefault(prize.gameId, 0);
            if (count > 0) {
                rows.add(new String[] { prize.description, String.valueOf(count) });
            }
        }
        return rows(rows, "description", "cticket");
    }

    static String lastGames(Account account) {
        List<String[]> rows = new ArrayList<>();
        for (Duel duel : duels) {
            if (duel.second != null && (duel.first == account || duel.second == account)) {
                boolean first = duel.first == account;
                rows.add(new String[] { (first ? duel.second : duel.first).nick,
                        String.valueOf(first ? duel.scoreSecond : duel.scoreFirst),
                        String.valueOf(first ? duel.scoreFirst : duel.scoreSecond) });
            }
        }
        return rows(rows, "nickone", "scorefirst", "scoresecond");
    }

    static String userQuestion(Account account, Map<String, String> form) {
        for (String field : new String[] { "question", "answera", "answerb", "answerc", "answerd", "correct" }) {
            if (form.get(field) == null || form.get(field).isEmpty()) {
                return "error";
            }
        }
        if (account != null) {
            account.questionsSent++;
        }
        return "done";
    }

    static String voucher(Account account, String code) {
        if (account == null) {
            return "error";
        }
        Integer gems = code == null ? null : vouchers.get(code.trim());
        if (gems == null) {
            return "redlight";
        }
        if (gems == 0) {
            if (account.premium) {
                return "ispremium";
            }
            vouchers.remove(code.trim());
            account.premium = true;
            return "greenlight#100#0";
        }
        vouchers.remove(code.trim());
        coins(account, gems, "Gutschein");
        return "greenlight#200#" + gems;
    }

    static String loadAvatar(Account account) {
        return account == null ? "#ERROR" : account.avatar + "#" + account.nick;
    }

    static String saveAvatar(Account account, String body) {
        if (account == null) {
            return "#error";
        }
        if (account.coins < AVATAR_PRICE) {
            return "nomoney";
        }
        String nick = jsonValue(body, "forumnick");
        boolean nickChanged = nick != null && !nick.equals(account.nick);
        if (nickChanged) {
            boolean taken = false;
            for (Account other : accounts.values()) {
                taken |= other != account && other.nick.equalsIgnoreCase(nick);
            }
            if (taken || !nick.matches("[A-Za-z0-9]{3,16}")) {
                return account.nick + "#10001";
            }
        }
        account.avatar = "{\"gender\":\"" + jsonValue(body, "gender") + "\",\"hair\":\"" + jsonValue(body, "hair")
                + "\",\"eyes\":\"" + jsonValue(body, "eyes") + "\",\"nose\":\"" + jsonValue(body, "nose")
                + "\",\"mouth\":\"" + jsonValue(body, "mouth") + "\"}";
        coins(account, -AVATAR_PRICE, "Profiländerung");
        if (!nickChanged) {
            return account.nick + "#10002";
        }
        account.nick = nick;
        return nick + "#done";
    }

    static String rows(List<String[]> rows, String... keys) {
        StringBuilder json = new StringBuilder("[");
        for (String[] row : rows) {
            json.append(json.length() > 1 ? ",{" : "{");
            for (int k = 0; k < keys.length; k++) {
                json.append(k > 0 ? "," : "").append(quote(keys[k])).append(':').append(quote(row[k]));
            }
            json.append('}');
        }
        return json.append(']').toString();
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The value of one key in a flat JSON object, as text; enough for the avatar body the app sends. */
    static String jsonValue(String json, String key) {
        int at = json.indexOf("\"" + key + "\":");
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        if (json.charAt(start) == '"') {
            return json.substring(start + 1, json.indexOf('"', start + 1));
        }
        int end = start;
        while (end < json.length() && json.charAt(end) != ',' && json.charAt(end) != '}') {
            end++;
        }
        return json.substring(start, end).trim();
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        if (body.contains("=") && !body.trim().startsWith("{")) {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.ISO_8859_1),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.ISO_8859_1) : "");
            }
        }
        return form;
    }

    static String queryValue(String query, String key) {
        return query == null ? null : parseForm(query).get(key);
    }

    static Response send(Response.Status status, String type, byte[] data) {
        return NanoHTTPD.newFixedLengthResponse(status, type, new ByteArrayInputStream(data), data.length);
    }

    /** A 16x16 orange PNG, the picture every image address answers with. */
    static byte[] png() {
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (1 + size * 3) + 1 + x * 3;
                raw[at] = (byte) 0xFF;
                raw[at + 1] = (byte) 0x8F;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[4096];
        int compressed = deflater.deflate(buffer);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
        chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
        chunk(out, "IDAT", java.util.Arrays.copyOf(buffer, compressed));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(new byte[] { (byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length });
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        long value = crc.getValue();
        out.writeBytes(new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value });
    }
}
