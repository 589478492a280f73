package com.obsavex.clear.core.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.obsavex.clear.entity.dao.JunkBean;
import com.obsavex.clear.entity.dao.WhileListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The greenDAO DAOs store and read back rows of clear.db in real SQLite: the white list (J21) and
 * the junk rules the scan walks (J3). The Application is the plain one until MyApplication builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoTest {
    private DaoMaster.DevOpenHelper helper;
    private DaoSession session;

    @Before
    public void open() {
        session = openSession();
    }

    @After
    public void close() {
        helper.close();
    }

    private DaoSession openSession() {
        helper = new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "clear.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        return new DaoMaster(db).newSession();
    }

    @Test
    public void whiteListRowsAreStoredQueriedByPackageAndUpdated() {
        WhileListBeanDao dao = session.getWhileListBeanDao();
        dao.insert(new WhileListBean("微信", "com.tencent.mm"));
        dao.insert(new WhileListBean("QQ", "com.tencent.mobileqq"));

        WhileListBean qq = dao.queryBuilder()
                .where(WhileListBeanDao.Properties.PackageInfo.eq("com.tencent.mobileqq")).unique();
        assertNotNull(qq);
        assertEquals("QQ", qq.getName());
        qq.setName("QQ 2");
        dao.update(qq);

        // A new session on a reopened database reads what was written, not the identity cache.
        helper.close();
        session = openSession();
        List<WhileListBean> all = session.loadAll(WhileListBean.class);
        assertEquals(2, all.size());
        WhileListBean reread = session.getWhileListBeanDao().queryBuilder()
                .where(WhileListBeanDao.Properties.Name.eq("QQ 2")).unique();
        assertNotNull(reread);
        assertEquals("com.tencent.mobileqq", reread.getPackageInfo());
        assertEquals(qq.getId(), reread.getId());
    }

    @Test
    public void junkRulesAreReadBackWithPathRuleAndMode() {
        JunkBeanDao dao = session.getJunkBeanDao();
        String rule = "{\"mode\":1,\"title\":{\"defaultSource\":\"应用缓存\"}}";
        dao.insert(new JunkBean(null, "/sdcard/a/cache", rule, 1));
        dao.insert(new JunkBean(null, "/sdcard/b/log", "{\"mode\":2}", 2));

        helper.close();
        session = openSession();
        List<JunkBean> cache = session.getJunkBeanDao().queryBuilder()
                .where(JunkBeanDao.Properties.Mode.eq(1)).listLazy();
        assertEquals(1, cache.size());
        assertEquals("/sdcard/a/cache", cache.get(0).getPath());
        assertEquals(rule, cache.get(0).getRule());
        assertEquals(1, cache.get(0).getMode());
        assertEquals(2, session.getJunkBeanDao().count());
    }
}
