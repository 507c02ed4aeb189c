// Stand-in for Aurora IMUI's cn.jiguang.imui.messages.ptr.PtrUIHandler (library not served): a view that follows
// the refresh's start and end.
package cn.jiguang.imui.messages.ptr;

public interface PtrUIHandler {
    void onUIRefreshBegin(PullToRefreshLayout frame);

    void onUIRefreshComplete(PullToRefreshLayout frame);
}
