// Stand-in for Aurora IMUI's pull-to-refresh cn.jiguang.imui.messages.ptr.PtrHandler (library not served): told
// when a pull has started a refresh.
package cn.jiguang.imui.messages.ptr;

public interface PtrHandler {
    void onRefreshBegin(PullToRefreshLayout frame);
}
