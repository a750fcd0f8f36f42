/*
 * Static helpers that drive login and logout notification through the per-project maps in
 * LoginList. Observers register per project, login state is broadcast to login observers, and
 * logout runs logout observers before clearing the user name and login flag. Removal of login
 * observers is deferred: removeLoginObserver only queues an observer, and removeObserver later
 * takes queued ones out of the login lists. Broadcasts skip null or disposed projects.
 */
package com.huawei.deveco.common.login;

import com.huawei.deveco.common.login.service.HiAiLoginService;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * LogSubject
 */
public interface LogSubject {
    /**
     * addLoginObserver
     *
     * @param loginObserver loginObserver
     * @param project       project
     */
    static void addLoginObserver(LoginObserver loginObserver, Project project) {
        // The list for a project is created on its first registration; later calls append to the
        // same list.
        List<LoginObserver> value = LoginList.getLoginMap().get(project);
        if (value == null) {
            value = new ArrayList<>();
            value.add(loginObserver);
            LoginList.getLoginMap().put(project, value);
        } else {
            value.add(loginObserver);
            LoginList.getLoginMap().put(project, value);
        }
        // A new observer receives the current login flag at once, so it does not wait for the next
        // broadcast.
        loginObserver.loginSuccess(HiAiLoginService.getLoginFlag());
    }

    /**
     * Drops the project's entries from all three maps, so none of its observers is reached again.
     */
    static void clear(Project project) {
        LoginList.getRemoveMap().remove(project);
        LoginList.getLoginMap().remove(project);
        LoginList.getLogoutMap().remove(project);
    }

    /**
     * removeLoginObserver
     *
     * @param loginObserver loginObserver
     * @param project       project
     */
    static void removeLoginObserver(LoginObserver loginObserver, Project project) {
        // Queues the observer instead of removing it from the login list.
        List<LoginObserver> value = LoginList.getRemoveMap().get(project);
        if (value == null) {
            value = new ArrayList<>();
            value.add(loginObserver);
            LoginList.getRemoveMap().put(project, value);
        } else {
            value.add(loginObserver);
            LoginList.getRemoveMap().put(project, value);
        }
    }

    /**
     * addLogoutObserver
     *
     * @param logoutObserver logoutObserver
     * @param project        project
     */
    static void addLogoutObserver(LogoutObserver logoutObserver, Project project) {
        List<LogoutObserver> value = LoginList.getLogoutMap().get(project);
        if (value == null) {
            value = new ArrayList<>();
            value.add(logoutObserver);
            LoginList.getLogoutMap().put(project, value);
        } else {
            value.add(logoutObserver);
            LoginList.getLogoutMap().put(project, value);
        }
    }

    /**
     * removeObserver
     */
    static void removeObserver() {
        LoginList.getRemoveMap().forEach((project, removeObservers) -> {
            if (removeObservers == null || project == null || project.isDisposed()) {
                return;
            }
            // List.remove deletes only the first equal element, so an observer added twice stays
            // registered once.
            for (LoginObserver loginObserver : removeObservers) {
                LoginList.getLoginMap().get(project).remove(loginObserver);
            }
        });
    }

    /**
     * handleLoginSuccess
     */
    static void handleLoginSuccess(boolean loginState) {
        // Disposed projects are skipped but their entries stay in the map.
        LoginList.getLoginMap().forEach((project, loginObservers) -> {
            if (loginObservers == null || project == null || project.isDisposed()) {
                return;
            }
            for (LoginObserver observer : loginObservers) {
                observer.loginSuccess(loginState);
            }
        });
    }

    /**
     * handleLogout
     *
     * @param myProject myProject
     */
    static void handleLogout(Project myProject) {
        // Observers and login state are reset before the confirmation message is printed.
        signOut();
        DevEcoOutput.outTextToDevEcoOutput(myProject, CommonProperties.getProperty("LOGIN_OUT_SUCCESS"));
    }

    /**
     * signOut
     */
    static void signOut() {
        LoginList.getLogoutMap().forEach((project, logoutObservers) -> {
            if (logoutObservers == null || project == null || project.isDisposed()) {
                return;
            }
            for (LogoutObserver observer : logoutObservers) {
                observer.logout();
            }
        });

        // This runs after every logout observer, so logout() can still read the user name.
        LoginAccount.getInstance().setUserName(null);
        HiAiLoginService.setLoginFlag(false);
    }
}
