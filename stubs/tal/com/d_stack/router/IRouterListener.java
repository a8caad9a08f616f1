// Stand-in for the d_stack Flutter plugin (a page-stack router; its Android code is not in the tree):
// the app's handler for routes that Dart asks to open as native pages.
package tal.com.d_stack.router;

import java.util.Map;

public interface IRouterListener {
    void routerListener(String routerUrl, Map<String, Object> params);
}
