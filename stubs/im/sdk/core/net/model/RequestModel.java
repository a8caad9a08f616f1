// Stand-in for the IM client SDK (im.sdk.core): the base of the request bodies the SDK posts.
package im.sdk.core.net.model;

public class RequestModel {
}
