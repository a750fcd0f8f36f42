/*
 * Holds the three static per-project maps that LogSubject reads and writes: login observers,
 * logout observers, and login observers queued for removal. The getters hand out the live
 * HashMaps, not copies, so callers change them directly and no synchronization applies.
 */
package com.huawei.deveco.common.login;

import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginList {
    private LoginList() {
    }

    /**
     * Keys are Project instances, so each open project has its own observer list.
     */
    private static final Map<Project, List<LoginObserver>> LOGIN_MAP = new HashMap<>();

    private static final Map<Project, List<LogoutObserver>> LOGOUT_MAP = new HashMap<>();

    /**
     * Entries stay here after removeObserver processes them, until clear removes the project.
     */
    private static final Map<Project, List<LoginObserver>> REMOVE_MAP = new HashMap<>();

    public static Map<Project, List<LoginObserver>> getLoginMap() {
        return LOGIN_MAP;
    }

    public static Map<Project, List<LogoutObserver>> getLogoutMap() {
        return LOGOUT_MAP;
    }

    public static Map<Project, List<LoginObserver>> getRemoveMap() {
        return REMOVE_MAP;
    }
}
