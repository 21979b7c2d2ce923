package com.cyvevo.bookland.network;

import com.cyvevo.bookland.models.AccessToken;
import com.cyvevo.bookland.models.AccountInfo;
import com.cyvevo.bookland.models.AuthorizationResponse;
import com.cyvevo.bookland.models.Card;
import com.cyvevo.bookland.models.Category;
import com.cyvevo.bookland.models.CurrenciesResponse;
import com.cyvevo.bookland.models.Item;
import com.cyvevo.bookland.models.ItemsList;
import com.cyvevo.bookland.models.Money;
import com.cyvevo.bookland.models.POPaymentResponse;
import com.cyvevo.bookland.models.PayOnlineCardInfo;
import com.cyvevo.bookland.models.PayOnlinePaymentData;
import com.cyvevo.bookland.models.PasswordRecoveryResponse;
import com.cyvevo.bookland.models.RegistrationResponse;
import com.cyvevo.bookland.models.StartPage;
import com.cyvevo.bookland.mvc.model.AccountModel;
import com.cyvevo.bookland.mvc.model.ModelsFactory;
import com.cyvevo.bookland.network.parser.JSONParserAccessToken;
import com.cyvevo.bookland.network.parser.JSONParserAccountInfo;
import com.cyvevo.bookland.network.parser.JSONParserCard;
import com.cyvevo.bookland.network.parser.JSONParserCategory;
import com.cyvevo.bookland.network.parser.JSONParserCurrencyResponse;
import com.cyvevo.bookland.network.parser.JSONParserItem;
import com.cyvevo.bookland.network.parser.JSONParserItemsList;
import com.cyvevo.bookland.network.parser.JSONParserPOPD;
import com.cyvevo.bookland.network.parser.JSONParserStartPage;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The older store's REST client: sign-in, sign-up and password recovery, the account, the start
 * page, categories, search, a book's details, owned books, purchases and downloads. Answers are JSON
 * read by the network parsers. The store's address is the "bookland.api.url" setting.
 */
public class CommunicationManager {

    public enum SortOption {
        POPULAR("popular"), DATE("date"), PRICE("price");

        private final String key;

        SortOption(String key) {
            this.key = key;
        }
    }

    public enum SortDirection {
        ASC, DESC
    }

    /** The steps of a password recovery: the email gets a code, the code is checked, a new password is set. */
    public enum RecoveryType {
        EMAIL, CODE, PASSWORD
    }

    /**
     * The state of a card payment. A decline that needs 3-D Secure carries the payment service's
     * answer (setResponse), from which the bank's page is reached.
     */
    public enum TopUpStatus {
        SUCCEED, NOT_PAID, CARD_DECLINED, PENDING, UNDEFINED;

        private POPaymentResponse response;

        public void setResponse(POPaymentResponse response) {
            this.response = response;
        }

        public POPaymentResponse getResponse() {
            return response;
        }

        public boolean is3DSRequired() {
            return response != null && response.is3DSAuthRequired();
        }
    }

    private final NetworkManager networkManager;

    public CommunicationManager(NetworkManager networkManager) {
        this.networkManager = networkManager;
    }

    private static String baseUrl() {
        String url = System.getProperty("bookland.api.url", "https://api.store.example/v1/");
        return url.endsWith("/") ? url : url + "/";
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static UrlEncodedFormEntity form(String... pairs) throws UnsupportedEncodingException {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return new UrlEncodedFormEntity(list, "UTF-8");
    }

    /** The body of an answer; an error status throws IOException with the store's message. */
    private String execute(HttpRequestBase request, AccessToken token) throws IOException, InterruptedException {
        if (token != null) request.setHeader("Authorization", "Bearer " + token.getToken());
        HttpResponse response = networkManager.executeHTTPRequest(request);
        String body = NetworkManager.getStringFromResponse(response);
        int code = response.getStatusLine().getStatusCode();
        if (code >= 400) throw new IOException("HTTP " + code + ": " + errorOf(body));
        return body;
    }

    private static String errorOf(String body) {
        try {
            return new JSONObject(body).optString("error_description", body);
        } catch (JSONException e) {
            return body;
        }
    }

    /** The signed-in user's token, renewed first when it has expired. */
    private static AccessToken sessionToken() throws IOException, JSONException,
            AccountModel.AccountChangedException, InterruptedException {
        AccountModel account = ModelsFactory.getAccountModel();
        account.validateSessionIfNeeded();
        return account.getAccessToken();
    }

    private static AccessToken sessionTokenIfLogged() throws IOException, JSONException,
            AccountModel.AccountChangedException, InterruptedException {
        return ModelsFactory.getAccountModel().isLogged() ? sessionToken() : null;
    }

    /** A token on success; otherwise the store's reason ("Wrong password", "User not found"). */
    public AuthorizationResponse authorize(String user, String password) throws IOException, InterruptedException, JSONException {
        HttpPost post = new HttpPost(baseUrl() + "auth/token");
        post.setEntity(form("username", user, "password", password));
        HttpResponse response = networkManager.executeHTTPRequest(post);
        String body = NetworkManager.getStringFromResponse(response);
        AuthorizationResponse result = new AuthorizationResponse();
        if (response.getStatusLine().getStatusCode() == 200) result.setAccessToken(new JSONParserAccessToken().getObject(body));
        else result.setStatusDescription(errorOf(body));
        return result;
    }

    /** Makes an account for the email; the store chooses its password and returns it with a token. */
    public RegistrationResponse register(String email) throws IOException, InterruptedException, JSONException {
        HttpPost post = new HttpPost(baseUrl() + "account/register");
        post.setEntity(form("email", email));
        HttpResponse response = networkManager.executeHTTPRequest(post);
        String body = NetworkManager.getStringFromResponse(response);
        RegistrationResponse result = new RegistrationResponse();
        if (response.getStatusLine().getStatusCode() == 200) {
            result.setAccessToken(new JSONParserAccessToken().getObject(body));
            result.setPassword(new JSONObject(body).getString("password"));
        } else {
            result.setStatusDescription(errorOf(body));
        }
        return result;
    }

    /**
     * One step of a password recovery: with only the email the store sends a code, with the code it
     * checks it, with a new password too it sets it and signs the user in (a token). The store's
     * status: 0 done, 1 the email is not valid, 2 no account has it or the code is wrong.
     */
    public PasswordRecoveryResponse passwordRecovery(String email, String code, String password)
            throws IOException, InterruptedException, JSONException {
        HttpPost post = new HttpPost(baseUrl() + "account/password-recovery");
        post.setEntity(form("email", email, "code", code, "password", password));
        HttpResponse response = networkManager.executeHTTPRequest(post);
        String body = NetworkManager.getStringFromResponse(response);
        PasswordRecoveryResponse result = new PasswordRecoveryResponse();
        if (response.getStatusLine().getStatusCode() != 200) {
            result.setServerResponseStatusCode(-1);
            result.setStatusDescription(errorOf(body));
            return result;
        }
        JSONObject json = new JSONObject(body);
        result.setServerResponseStatusCode(json.getInt("status"));
        if (json.has("access_token")) result.setAccessToken(new JSONParserAccessToken().getObject(body));
        return result;
    }

    public AccountInfo getAccountInfo(AccessToken token) throws IOException, InterruptedException, JSONException {
        return new JSONParserAccountInfo().getObject(execute(new HttpGet(baseUrl() + "account"), token));
    }

    public AccountInfo getAccountInfo() throws IOException, InterruptedException, JSONException,
            AccountModel.AccountChangedException {
        return getAccountInfo(sessionToken());
    }

    public StartPage getStartPage(int limit, int offset, int coverWidth, int coverHeight)
            throws IOException, InterruptedException, JSONException, AccountModel.AccountChangedException {
        String url = baseUrl() + "start?limit=" + limit + "&offset=" + offset + "&width=" + coverWidth + "&height=" + coverHeight;
        return new JSONParserStartPage().getObject(execute(new HttpGet(url), sessionTokenIfLogged()));
    }

    public List<Category> getCategories() throws IOException, InterruptedException, JSONException {
        return new JSONParserCategory().getList(execute(new HttpGet(baseUrl() + "categories"), null));
    }

    /** The category at the path with a part of its books in the given order. */
    public Category getCategory(String path, SortOption sortOption, SortDirection sortDirection, int limit, int offset,
                                int coverWidth, int coverHeight)
            throws IOException, InterruptedException, JSONException, AccountModel.AccountChangedException {
        String url = baseUrl() + "category?path=" + encode(path) + "&sort=" + sortOption.key
                + "&direction=" + sortDirection.name().toLowerCase() + "&limit=" + limit + "&offset=" + offset
                + "&width=" + coverWidth + "&height=" + coverHeight;
        return new JSONParserCategory().getObject(execute(new HttpGet(url), sessionTokenIfLogged()));
    }

    public ItemsList searchBooks(String query, String language, SortOption sortOption, SortDirection sortDirection,
                                 int limit, int offset, int coverWidth, int coverHeight)
            throws IOException, InterruptedException, JSONException, AccountModel.AccountChangedException {
        String url = baseUrl() + "search?q=" + encode(query) + "&lang=" + encode(language) + "&sort=" + sortOption.key
                + "&direction=" + sortDirection.name().toLowerCase() + "&limit=" + limit + "&offset=" + offset
                + "&width=" + coverWidth + "&height=" + coverHeight;
        return new JSONParserItemsList().getObject(execute(new HttpGet(url), sessionTokenIfLogged()));
    }

    public Item getItem(String language, String itemId, int coverWidth, int coverHeight)
            throws IOException, InterruptedException, JSONException, AccountModel.AccountChangedException {
        String url = baseUrl() + "items/" + encode(itemId) + "?lang=" + encode(language) + "&width=" + coverWidth
                + "&height=" + coverHeight;
        return new JSONParserItem().getObject(execute(new HttpGet(url), sessionTokenIfLogged()));
    }

    /** The books the user has bought. */
    public ItemsList getOwnedItems(int limit, int offset, int coverWidth, int coverHeight)
            throws IOException, InterruptedException, JSONException, AccountModel.AccountChangedException {
        String url = baseUrl() + "account/items?limit=" + limit + "&offset=" + offset + "&width=" + coverWidth
                + "&height=" + coverHeight;
        return new JSONParserItemsList().getObject(execute(new HttpGet(url), sessionToken()));
    }

    /** Buys the book's file type with the account's balance; the book as the user now owns it. */
    public Item purchase(String isbn, long typeId)
            throws IOException, InterruptedException, JSONException, AccountModel.AccountChangedException {
        HttpPost post = new HttpPost(baseUrl() + "account/purchase");
        post.setEntity(form("isbn", isbn, "type", String.valueOf(typeId)));
        return new JSONParserItem().getObject(execute(post, sessionToken()));
    }

    /** The file of an owned book, asked for with the user's token. */
    public HttpResponse getAuthDownloadResponse(String url)
            throws IOException, JSONException, AccountModel.AccountChangedException, InterruptedException {
        HttpGet get = new HttpGet(url);
        get.setHeader("Authorization", "Bearer " + sessionToken().getToken());
        return networkManager.executeHTTPRequest(get);
    }

    /** A free book's file, which needs no sign-in. */
    public HttpResponse getDirectDownloadResponse(String url) throws IOException {
        return networkManager.executeHTTPRequest(new HttpGet(url));
    }

    /** The currencies the payment service takes, the user's one and the one used when it takes not the user's. */
    public CurrenciesResponse getPayOnlineCurrencies()
            throws IOException, InterruptedException, JSONException, AccountModel.AccountChangedException {
        return new JSONParserCurrencyResponse().getObject(execute(new HttpGet(baseUrl() + "account/payment/currencies"), sessionToken()));
    }

    /** The cards the payment service remembers for the user. */
    public List<PayOnlineCardInfo> getAccountPayOnlineCards()
            throws IOException, InterruptedException, JSONException, AccountModel.AccountChangedException {
        return new JSONParserCard().getList(execute(new HttpGet(baseUrl() + "account/payment/cards"), sessionToken()));
    }

    public boolean deleteAccountPayOnlineCard(long cardId)
            throws IOException, InterruptedException, JSONException, AccountModel.AccountChangedException {
        HttpPost post = new HttpPost(baseUrl() + "account/payment/cards/delete");
        post.setEntity(form("id", String.valueOf(cardId)));
        return new JSONObject(execute(post, sessionToken())).getBoolean("deleted");
    }

    /** An order for the amount, paid with a new card (remembered when asked) at the returned address. */
    public PayOnlinePaymentData preparePayment(Money amount, boolean rememberCard)
            throws IOException, InterruptedException, JSONException, AccountModel.AccountChangedException {
        return preparePayment(amount, "remember", String.valueOf(rememberCard));
    }

    /** An order for the amount, paid with a remembered card at the returned address. */
    public PayOnlinePaymentData preparePayment(Money amount, long bindingId)
            throws IOException, InterruptedException, JSONException, AccountModel.AccountChangedException {
        return preparePayment(amount, "binding_id", String.valueOf(bindingId));
    }

    private PayOnlinePaymentData preparePayment(Money amount, String key, String value)
            throws IOException, InterruptedException, JSONException, AccountModel.AccountChangedException {
        HttpPost post = new HttpPost(baseUrl() + "account/payment/prepare");
        post.setEntity(form("amount", String.valueOf(amount.getAmount()), "currency", amount.getCurrency(), key, value));
        return new JSONParserPOPD().getObject(execute(post, sessionToken()));
    }

    /** Pays the order at its address with the card's data. */
    public POPaymentResponse authCard(Card card, String apiUrl) throws IOException, InterruptedException, JSONException {
        HttpPost post = new HttpPost(apiUrl);
        post.setEntity(form("CardNumber", String.valueOf(card.getCardNumber()), "CardHolderName", card.getCardHolderName(),
                "CardExpDate", card.getExparationDateCode(), "CardCvv", String.valueOf(card.getCvv())));
        return paymentResponse(post);
    }

    /** Pays the order at its address with the remembered card it was prepared for. */
    public POPaymentResponse rebill(String apiUrl) throws IOException, InterruptedException, JSONException {
        return paymentResponse(new HttpPost(apiUrl));
    }

    /** Finishes a payment at the address the store gave after 3-D Secure. */
    public POPaymentResponse execute3DSTopUp(String apiUrl) throws IOException, InterruptedException, JSONException {
        return paymentResponse(new HttpPost(apiUrl));
    }

    /** The payment service answers in form fields (Result, Code, Status and, for 3-D Secure, PaReq, PD, ACSUrl). */
    private POPaymentResponse paymentResponse(HttpPost post) throws IOException, InterruptedException, JSONException {
        String body = execute(post, null);
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : body.trim().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        if (!fields.containsKey("Result") || !fields.containsKey("Code") || !fields.containsKey("Status"))
            throw new JSONException("Not a payment answer: " + body);
        return new POPaymentResponse(fields);
    }

    /** The bank's 3-D Secure page for a declined payment that needs it; it returns to the app's bookland: scheme. */
    public String get3DSAuthUrl(TopUpStatus status) {
        POPaymentResponse response = status.getResponse();
        return response.getAcsUrl() + (response.getAcsUrl().contains("?") ? "&" : "?") + "PaReq=" + encode(response.getpAReq())
                + "&MD=" + encode(response.getpD()) + "&TermUrl=" + encode("bookland://3ds/" + response.getOrderId());
    }

    /** After 3-D Secure: the address that finishes the order, none yet, or the bank's refusal. */
    public PayOnlinePaymentData get3DSAuthCompletionUrl(String orderId)
            throws IOException, InterruptedException, JSONException, AccountModel.AccountChangedException {
        JSONObject json = new JSONObject(execute(new HttpGet(baseUrl() + "account/payment/3ds?order_id=" + encode(orderId)), sessionToken()));
        PayOnlinePaymentData data = new PayOnlinePaymentData();
        data.setOrderId(orderId);
        data.setApiUrl(json.isNull("api_url") ? null : json.getString("api_url"));
        data.setDeclined(json.optBoolean("declined"));
        return data;
    }

    /** The order's state: succeed, not_paid, pending, or anything else as not known yet. */
    public TopUpStatus getPaymentStatus(String orderId)
            throws IOException, InterruptedException, JSONException, AccountModel.AccountChangedException {
        String status = new JSONObject(execute(new HttpGet(baseUrl() + "account/payment/status?order_id=" + encode(orderId)),
                sessionToken())).getString("status");
        if ("succeed".equals(status)) return TopUpStatus.SUCCEED;
        if ("not_paid".equals(status)) return TopUpStatus.NOT_PAID;
        if ("pending".equals(status)) return TopUpStatus.PENDING;
        return TopUpStatus.UNDEFINED;
    }
}
