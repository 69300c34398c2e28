// Stand-in for the old JPush Android API (cn.jpush.android.api.TagAliasCallback): result of setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /**
     * @param code 0 on success (6002 would mean a timeout, to be retried after 60 s)
     */
    void gotResult(int code, String alias, Set<String> tags);
}
