package com.obsavex.clear.core.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obsavex.clear.MyApplication;
import com.obsavex.clear.StartApp;
import com.obsavex.clear.entity.dao.JunkBean;
import com.obsavex.clear.entity.dao.WhileListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The greenDAO DAOs store and read back rows of clear.db in real SQLite: the white list (J21) and
 * the junk rules the scan walks (J3). MyApplication copies clear.db from the assets on first
 * launch and opens the session; reopening goes through its initGreenDao.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private MyApplication app;

    @Before
    public void open() throws Exception {
        app = MyApplication.getAppContext();
        assertTrue("database not ready", StartApp.waitFor(() -> app.getDaoSession() != null, 5000));
    }

    /** Closes clear.db and opens it again, so reads come from the file, not the identity cache. */
    private DaoSession reopen() {
        app.initGreenDao();
        return app.getDaoSession();
    }

    @Test
    public void whiteListRowsAreStoredQueriedByPackageAndUpdated() {
        WhileListBeanDao dao = app.getDaoSession().getWhileListBeanDao();
        dao.insert(new WhileListBean("微信", "com.tencent.mm"));
        dao.insert(new WhileListBean("QQ", "com.tencent.mobileqq"));

        WhileListBean qq = dao.queryBuilder()
                .where(WhileListBeanDao.Properties.PackageInfo.eq("com.tencent.mobileqq")).unique();
        assertNotNull(qq);
        assertEquals("QQ", qq.getName());
        qq.setName("QQ 2");
        dao.update(qq);

        DaoSession session = reopen();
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
        JunkBeanDao dao = app.getDaoSession().getJunkBeanDao();
        long shipped = dao.count();
        String rule = "{\"mode\":1,\"title\":{\"defaultSource\":\"应用缓存\"}}";
        dao.insert(new JunkBean(null, "/sdcard/a/cache", rule, 1));
        dao.insert(new JunkBean(null, "/sdcard/b/log", "{\"mode\":2}", 2));

        DaoSession session = reopen();
        List<JunkBean> cache = session.getJunkBeanDao().queryBuilder()
                .where(JunkBeanDao.Properties.Path.eq("/sdcard/a/cache")).listLazy();
        assertEquals(1, cache.size());
        assertEquals(rule, cache.get(0).getRule());
        assertEquals(1, cache.get(0).getMode());
        assertEquals(shipped + 2, session.getJunkBeanDao().count());
    }
}
