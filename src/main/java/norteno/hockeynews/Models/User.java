package norteno.hockeynews.Models;

/**
 * The local user. A new one has an empty login (no name given yet) and an empty token.
 */
public class User {
    private String login = "";
    private String token = "";

    public String getLogin() { return login; }
    public void setLogin(String login) { this.login = login; }

    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
