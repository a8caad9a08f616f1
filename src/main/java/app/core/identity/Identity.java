/*
 * Supplies a uid, a token and an appkey as strings.
 */
package app.core.identity;

public interface Identity {
    String uid();

    String token();

    String appkey();
}
