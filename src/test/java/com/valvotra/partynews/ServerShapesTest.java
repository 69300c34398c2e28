package com.valvotra.partynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvotra.partynews.model.entity.NewsArticle;
import com.valvotra.partynews.model.entity.NewsItemData;
import com.valvotra.partynews.model.entity.home.NewsDetailEntity;
import com.valvotra.partynews.model.entity.my.RegisterCommit;
import com.valvotra.partynews.utils.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's reply shapes read through JsonParser into the entities that the screens read. */
@RunWith(RobolectricTestRunner.class)
public class ServerShapesTest {

    @Test
    public void newsPageKeepsItemsPinnedItemsAndImages() {
        NewsArticle page = JsonParser.parse("{\"status\":0,\"data\":\"SUCCESS\",\"domain\":\"http://img.example\","
                + "\"refreshcounts\":2,\"datainfo\":[{\"id\":7,\"title\":\"t\",\"type\":0,\"showStyle\":1,"
                + "\"a_imgs\":[{\"img_url\":\"/a.png\",\"img_isFace\":true}]}],"
                + "\"datainfo2\":[{\"id\":9,\"title\":\"top\"}]}", NewsArticle.class);
        assertEquals(0, page.getStatus());
        assertEquals(2, page.getRefreshcounts());
        NewsItemData item = page.getDatainfo().get(0);
        assertEquals(Long.valueOf(7), item.getId());
        assertEquals("/a.png", item.getA_imgs().get(0).getImg_url());
        assertTrue(item.getA_imgs().get(0).isImg_isFace());
        assertEquals(Long.valueOf(9), page.getDatainfo2().get(0).getId());
    }

    @Test
    public void commentTreeKeepsReplies() {
        NewsDetailEntity comments = JsonParser.parse("{\"status\":0,\"data\":\"SUCCESS\",\"counts\":3,"
                + "\"datainfo\":[{\"commentId\":1,\"userId\":5,\"commenttext\":\"a\",\"praiseNum\":2,"
                + "\"subComment\":[{\"commentId\":2,\"commenttext\":\"b\"}]}]}", NewsDetailEntity.class);
        assertEquals(3, comments.getCounts());
        NewsDetailEntity.CommentTrees top = comments.getDatainfo().get(0);
        assertEquals(5, top.getUserId());
        assertEquals(Long.valueOf(2), top.getSubComment().get(0).getCommentId());
    }

    @Test
    public void loginReplyCarriesTheUser() {
        RegisterCommit reply = JsonParser.parse("{\"status\":0,\"data\":\"SUCCESS\",\"domain\":\"http://d\","
                + "\"datainfo\":{\"id\":42,\"nickname\":\"n\",\"phonenum\":\"13800000000\"}}", RegisterCommit.class);
        assertEquals(42, reply.getDatainfo().getId());
        assertEquals("13800000000", reply.getDatainfo().getPhonenum());
    }

    @Test
    public void networkErrorTextParsesToNull() {
        assertNull(JsonParser.parse("java.net.ConnectException: refused\n\tat x.y(Z.java:1)", NewsArticle.class));
    }
}
