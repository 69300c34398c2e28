package com.valvotra.partynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import com.valvotra.partynews.buisness.guanzhu.DBHeadLineNumberManager;
import com.valvotra.partynews.buisness.guanzhu.DBSearchKeyManager;
import com.valvotra.partynews.db.DBNewsCollectionManager;
import com.valvotra.partynews.db.SearchHistoryKeyManager;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.guanzhu.GuanZhuContentEntity;
import com.valvotra.partynews.model.entity.my.UserEntity;
import com.valvotra.partynews.utils.JsonParser;
import com.valvotra.partynews.utils.LocalKeeperNew;
import com.valvotra.partynews.utils.SharedPreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local stores that collections, follows, search history and login rest on. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoresTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static NewsItemData item(long id) {
        return JsonParser.parse("{\"id\":" + id + ",\"title\":\"t" + id + "\"}", NewsItemData.class);
    }

    @Test
    public void collectionsRoundTrip() {
        DBNewsCollectionManager store = DBNewsCollectionManager.getInstances(context);
        store.clear();
        assertTrue(store.addCollection(item(12)));
        assertFalse(store.addCollection(item(12)));
        store.addCollection(item(7));
        assertEquals("12,7", store.getCollectionIds());
        assertEquals("t7", store.getAllCollection().get(1).getTitle());
        assertTrue(store.removeCollection(item(12)));
        assertFalse(store.hasCollection(item(12)));
        assertEquals("7", store.getCollectionIds());
    }

    @Test
    public void followedAccountsRoundTrip() {
        DBHeadLineNumberManager store = DBHeadLineNumberManager.getInstances(context);
        store.clear();
        GuanZhuContentEntity account = JsonParser.parse("{\"accountId\":3,\"name\":\"acc\"}", GuanZhuContentEntity.class);
        store.addHeadLine(3, account);
        assertTrue(store.hasHeadLineNumber(3));
        assertEquals(1, store.getAllFavorHeadLine().size());
        store.cancelHeadLineNumber(3);
        assertFalse(store.hasHeadLineNumber(3));
    }

    @Test
    public void searchKeysKeepOneRowPerName() {
        DBSearchKeyManager accounts = DBSearchKeyManager.getInstances(context);
        SearchHistoryKeyManager history = SearchHistoryKeyManager.getInstances(context);
        accounts.clear();
        history.clear();
        accounts.addSearchKey("news");
        accounts.addSearchKey("news");
        accounts.addSearchKey("video");
        assertEquals(2, accounts.getAllSearchKey().size());
        accounts.remover("news");
        assertEquals("video", accounts.getAllSearchKey().get(0).getName());
        assertEquals(0, history.getAllSearchKey().size());
        history.addSearchKey("read");
        assertEquals(1, history.getAllSearchKey().size());
    }

    @Test
    public void loginAndSettingsSurviveInPrefs() {
        UserEntity user = new UserEntity();
        user.setId(42);
        user.setLogin(true);
        LocalKeeperNew.writeUserInfo(context, user);
        SharedPreferenceManager.setToken("tok");
        SharedPreferenceManager.setChooseCity("上海");
        assertEquals(42, LocalKeeperNew.readUserInfo(context).getId());
        assertTrue(LocalKeeperNew.readUserInfo(context).isLogin());
        assertEquals("tok", SharedPreferenceManager.getToken());
        assertEquals("上海", SharedPreferenceManager.getChooseCity());
        LocalKeeperNew.cleanUserInfo(context);
        assertFalse(LocalKeeperNew.readUserInfo(context).isLogin());
    }
}
