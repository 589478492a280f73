/*
 * Reads and writes the app white list through the application's DaoSession, turning AppInfoBean
 * values into WhileListBean rows. Each method fetches the session from MyApplication on every call
 * instead of keeping one, and when it is null shows a disk-full toast and stops; the constructor
 * and close keep no state. queryAllWhiteList returns an empty list in that case, add inserts one
 * row, remove deletes by name or package, and addDefault inserts seven preset entries.
 */
package com.obsavex.clear.sql;

import android.content.ContentValues;
import android.content.Context;

import com.obsavex.clear.MyApplication;
import com.obsavex.clear.core.dao.DaoSession;
import com.obsavex.clear.core.dao.WhileListBeanDao;
import com.obsavex.clear.entity.AppInfoBean;
import com.obsavex.clear.entity.dao.WhileListBean;
import com.obsavex.clear.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class WhiteListDao {

    public WhiteListDao(Context context) {

    }

    /**
     * 查询所有
     *
     * @return 返回所有数据
     */
    public List<WhileListBean> queryAllWhiteList() {
        List<WhileListBean> list = null;
        DaoSession mDaoSession = MyApplication.getAppContext().getDaoSession();
        if (mDaoSession == null) {
            ToastUtil.getInstance().toastShowS("磁盘已满，请清理磁盘空间");
            // Returns a new empty list rather than null, so callers can iterate the result without
            // a null check.
            return new ArrayList<>();
        }
        list = mDaoSession.loadAll(WhileListBean.class);
        return list;
    }


    public void add(AppInfoBean bean) {
        DaoSession mDaoSession = MyApplication.getAppContext().getDaoSession();
        if (mDaoSession == null) {
            ToastUtil.getInstance().toastShowS("磁盘已满，请清理磁盘空间");
            return;
        }
        WhileListBean whileListBean = new WhileListBean();
        whileListBean.setName(bean.name);
        whileListBean.setPackageInfo(bean.packageName);
        // No lookup for an existing row is made first; whether a repeat add is rejected depends on
        // the table's constraints.
        mDaoSession.getWhileListBeanDao().insert(whileListBean);
    }

    /**
     * 删除
     */
    public void remove(AppInfoBean bean) {
        WhileListBean whileListBean = new WhileListBean();
        whileListBean.setName(bean.name);
        whileListBean.setPackageInfo(bean.packageName);
        DaoSession mDaoSession = MyApplication.getAppContext().getDaoSession();
        if (mDaoSession == null) {
            ToastUtil.getInstance().toastShowS("磁盘已满，请清理磁盘空间");
            return;
        }
        // Matches name OR package, so one call can delete several rows, for example a different
        // entry that shares the name. The delete runs in the database without detaching entities,
        // so objects already loaded in this session are not removed from its cache.
        mDaoSession.queryBuilder(WhileListBean.class)
                .whereOr(WhileListBeanDao.Properties.Name.eq(whileListBean.getName()), WhileListBeanDao.Properties.PackageInfo.eq(whileListBean.getPackageInfo()))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void addDefault() {
        List<WhileListBean> defaultList = new ArrayList<>();
        defaultList.add(new WhileListBean("手机淘宝", "com.taobao.taobao"));
        defaultList.add(new WhileListBean("支付宝", "com.eg.android.AlipayGphone"));
        defaultList.add(new WhileListBean("企业微信", "com.tencent.wework"));
        defaultList.add(new WhileListBean("钉钉", "com.alibaba.android.rimet"));
        defaultList.add(new WhileListBean("TIM", "com.tencent.tim"));
        defaultList.add(new WhileListBean("QQ", "com.tencent.mobileqq"));
        defaultList.add(new WhileListBean("微信", "com.tencent.mm"));
        for (WhileListBean whileListBean : defaultList) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("name", whileListBean.getName());
            contentValues.put("packageName", whileListBean.getPackageInfo());
            // The session is fetched per entry; if it turns null partway, the entries already
            // inserted stay and the remaining ones are skipped.
            DaoSession mDaoSession = MyApplication.getAppContext().getDaoSession();
            if (mDaoSession == null) {
                ToastUtil.getInstance().toastShowS("磁盘已满，请清理磁盘空间");
                return;
            }
            mDaoSession.getWhileListBeanDao().insert(whileListBean);
        }
    }

    public void close() {
    }
}
