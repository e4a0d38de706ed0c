/*
 * Adapts the generic task callbacks to Byx types and adds transparent re-login when the server
 * reports an expired token. A reply with error code 200 parks its task in failedTasks; only the
 * first parked task starts a login with the username and password kept in shared preferences,
 * while later ones wait. When the CLIENT_LOGIN reply succeeds, the user is stored in
 * ByxApplication, each parked task is re-run with the fresh token, and that login reply is not
 * passed to onServerSuccess. A failed login, in transport or on the server, empties the queue.
 */
package com.welvatro.byx;

import com.welvatro.byx.entity.User;

import java.util.ArrayList;

import xtom.frame.XtomObject;
import xtom.frame.net.XtomNetTask;
import xtom.frame.net.XtomNetWorker;
import xtom.frame.util.XtomSharedPreferencesUtil;

public abstract class ByxNetTaskExecuteListener extends XtomObject implements XtomNetWorker.OnTaskExecuteListener {
    @Override
    public void onPreExecute(XtomNetWorker netWorker, XtomNetTask netTask) {
        // Every callback casts to ByxNetWorker and ByxNetTask, so this listener works only with
        // those types; any other type throws ClassCastException.
        onPreExecute((ByxNetWorker) netWorker, (ByxNetTask) netTask);
    }

    @Override
    public void onPostExecute(XtomNetWorker netWorker, XtomNetTask netTask) {
        onPostExecute((ByxNetWorker) netWorker, (ByxNetTask) netTask);
    }

    @Override
    public void onExecuteFailed(XtomNetWorker netWorker, XtomNetTask netTask,
                                int failedType) {
        // Clearing matters because later expired-token replies return early while the queue is
        // non-empty; without it, they would wait forever behind a login that already failed
        // instead of starting a new one.
        if (failedTasks != null && ((ByxNetTask) netTask).getHttpInformation() == ByxHttpInformation.CLIENT_LOGIN) {
            failedTasks.clear();
        }
        onExecuteFailed((ByxNetWorker) netWorker,
                (ByxNetTask) netTask, failedType);
    }

    public abstract void onPreExecute(ByxNetWorker netWorker,
                                      ByxNetTask netTask);

    public abstract void onPostExecute(ByxNetWorker netWorker,
                                       ByxNetTask netTask);

    public abstract void onExecuteFailed(ByxNetWorker netWorker,
                                         ByxNetTask netTask, int failedType);

    @Override
    public void onExecuteSuccess(XtomNetWorker worker, XtomNetTask task, Object result) {
        ByxBaseResult resultObject = (ByxBaseResult) result;
        ByxNetTask netTask = (ByxNetTask) task;
        ByxNetWorker netWorker = (ByxNetWorker) worker;
        if (resultObject.isSuccess()) {
            if (netTask.getHttpInformation() == ByxHttpInformation.CLIENT_LOGIN) {
                // 登录成功
                ByxArrayResult<User> myResult = (ByxArrayResult<User>) resultObject;
                // Assumes a successful login reply carries at least one user; get(0) on an empty
                // list throws.
                User user = myResult.getObjects().get(0);
                ByxApplication application = ByxApplication.getInstance();
                application.setUser(user);
                if (failedTasks != null && failedTasks.size() > 0) {
                    for (XtomNetTask failedTask : failedTasks) {
                        failedTask.getParams().put("token", user.getToken());
                        netWorker.executeTask(failedTask);
                    }
                    failedTasks.clear();
                    return;
                }
            }
            onServerSuccess((ByxNetWorker) worker, (ByxNetTask) task, (ByxBaseResult) result);
        } else {
            if (resultObject.getError_code() == 200) {
                // Token过期
                if (failedTasks == null) {
                    failedTasks = new ArrayList<ByxNetTask>();
                }
                failedTasks.add(netTask);
                // Only the task that brings the queue to size 1 starts a login; the rest ride on
                // it, so one expiry never triggers several logins at once.
                if (failedTasks.size() > 1) {
                    return;
                }
                ByxApplication application = ByxApplication.getInstance();
                String username = XtomSharedPreferencesUtil.get(application,
                        "username");
                String password = XtomSharedPreferencesUtil.get(application,
                        "password");
                netWorker.clientLogin(username, password);
            } else {
                // 业务逻辑失败
                if (failedTasks != null && netTask.getHttpInformation() == ByxHttpInformation.CLIENT_LOGIN) {
                    failedTasks.clear();
                }
                onServerFailed((ByxNetWorker) worker, (ByxNetTask) task, (ByxBaseResult) result);
            }
        }
    }

    private ArrayList<ByxNetTask> failedTasks;

    public abstract void onServerSuccess(ByxNetWorker netWorker,
                                         ByxNetTask netTask, ByxBaseResult result);

    public abstract void onServerFailed(ByxNetWorker netWorker,
                                        ByxNetTask netTask, ByxBaseResult result);
}
