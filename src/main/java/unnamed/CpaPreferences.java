/*
 * Stores the module's per-user and per-server settings in the module's SharedPreferences,
 * serialising room lists, recent communities and the required-field config as JSON through one
 * Gson instance. Keys are built by formatting a prefix with either the current person id, joined
 * by "#" (or "@" for the room list), or with a server identity, which is the platform address or
 * the cached cpams URL. Every read rebuilds its key from the current account, so values written
 * for one person are not seen after another person logs in. The current room is written in one
 * commit by saveCurrentRoom and read back field by field by the room getters and buildCurrentRoom.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import hik.business.bbg.cpaphone.data.bean.AreaNode;
import hik.business.bbg.cpaphone.data.bean.RequiredField;
import hik.business.bbg.cpaphone.data.bean.RoomItem;
import hik.business.bbg.cpaphone.log.LogType;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiModuleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CpaPreferences {
    private final Gson gson = new Gson();
    private final SharedPreferences preferences;
    /**
     * Kept only in memory for this instance; it is never written to preferences, and clearAll
     * resets it to null.
     */
    private Boolean rebindFlag;

    public CpaPreferences() {
        // Every key in this class lives in the current module's shared preference file supplied by
        // the framework.
        this.preferences = HiModuleManager.getInstance().getCurrentModuleSharePreference(HiFrameworkApplication.getInstance());
    }

    private String getCpamsService() {
        // Cached URL of the cpams service's cpamsweb component, used to scope the room count per
        // server.
        return ServiceManager.getInstance().getCachedUrl("cpams", "cpamsweb");
    }

    public String getBannerMenu() {
        String key = String.format("%s#%s", new Object[]{"data_banner_menu", getPersonId()});
        return this.preferences.getString(key, null);
    }

    public void setBannerMenu(@Nullable String menu) {
        String key = String.format("%s#%s", new Object[]{"data_banner_menu", getPersonId()});
        this.preferences.edit().putString(key, menu).apply();
    }

    public int getCpamsVersion() {
        // Scoped by platform address rather than person, so all accounts on one platform share
        // this value; -1 means nothing is stored.
        String key = String.format("%s@%s", new Object[]{"data_cpams_version", HiAccountUtils.getPlatformAddress()});
        return this.preferences.getInt(key, -1);
    }

    public void setCpamsVersion(int version) {
        String key = String.format("%s@%s", new Object[]{"data_cpams_version", HiAccountUtils.getPlatformAddress()});
        this.preferences.edit().putInt(key, version).apply();
    }

    @Nullable
    private String getPersonId() {
        // May be null; String.format then writes the text "null" into a key, so every read and
        // write made without a person id shares that one entry.
        return HiAccountUtils.getPersonId();
    }

    public String getPersonName() {
        HiAccount accountInfo = HiCoreServerClient.getInstance().getAccountInfo();
        if (accountInfo == null) {
            return null;
        }
        // Falls back to the account name when the person name is null or empty; returns null when
        // no account info is available.
        return TextUtils.isEmpty(accountInfo.getPersonName()) ? accountInfo.getAccountName() : accountInfo.getPersonName();
    }

    public void setPersonIdentity(int identity) {
        String personId = getPersonId();
        // Stored per person; clearAll writes -1 here.
        String key = String.format("%s#%s", new Object[]{"cpapersonidentity", personId});
        this.preferences.edit().putInt(key, identity).apply();
    }

    public void setRoomCount(int count) {
        // Keyed by the cpams service URL, not the person, so switching accounts on the same server
        // keeps the count.
        String key = String.format("%s@%s", new Object[]{"cparoomcount", getCpamsService()});
        this.preferences.edit().putInt(key, count).apply();
    }

    public int getRoomCount() {
        String key = String.format("%s@%s", new Object[]{"cparoomcount", getCpamsService()});
        return this.preferences.getInt(key, 0);
    }

    public boolean hasNoRooms() {
        // True for a stored zero, a negative count, or when no count was ever saved, since the
        // read defaults to 0.
        return getRoomCount() <= 0;
    }

    public void saveRooms(List<RoomItem> list) {
        String personId = getPersonId();
        String key = String.format("%s@%s", new Object[]{"cparooms", personId});
        // A null list stores null, which SharedPreferences treats as removing the key, so getRooms
        // then returns null.
        String json = list != null ? this.gson.toJson(list) : null;
        this.preferences.edit().putString(key, json).apply();
    }

    @Nullable
    public List<RoomItem> getRooms() {
        String personId = getPersonId();
        String key = String.format("%s@%s", new Object[]{"cparooms", personId});
        String json = this.preferences.getString(key, null);
        // Absent or empty JSON and JSON that fails to parse all yield null; a parse error is only
        // printed.
        if (!TextUtils.isEmpty(json)) {
            try {
                return this.gson.fromJson(json, new TypeToken<List<RoomItem>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void saveRecentCommunity(AreaNode areaNode) {
        // Keeps a most-recent-first list of at most three communities, matched by index code.
        // Example: stored [A, B, C]; saving B gives [B, A, C]; then saving D gives [D, B, A, C],
        // cut to [D, B, A]. A null node changes nothing.
        if (areaNode != null) {
            List<AreaNode> recentCommunities = getRecentCommunities();
            if (recentCommunities == null) {
                recentCommunities = new ArrayList<>();
            }
            Iterator<AreaNode> it = recentCommunities.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (TextUtils.equals(it.next().getIndexCode(), areaNode.getIndexCode())) {
                    it.remove();
                    break;
                }
            }
            recentCommunities.add(0, areaNode);
            if (recentCommunities.size() > 3) {
                // subList is a view of the first three entries, and that view is what gets
                // serialised.
                recentCommunities = recentCommunities.subList(0, 3);
            }
            String json = this.gson.toJson(recentCommunities);
            this.preferences.edit().putString(String.format("%s#%s", new Object[]{"cpacommunity", getPersonId()}), json).apply();
        }
    }

    @Nullable
    public List<AreaNode> getRecentCommunities() {
        String key = String.format("%s#%s", new Object[]{"cpacommunity", getPersonId()});
        String json = this.preferences.getString(key, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                return this.gson.fromJson(json, new TypeToken<List<AreaNode>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Nullable
    public Set<String> getRegionIds() {
        List<AreaNode> recentCommunities = getRecentCommunities();
        if (recentCommunities == null || recentCommunities.isEmpty()) {
            return null;
        }
        HashSet hashSet = new HashSet();
        for (AreaNode node : recentCommunities) {
            if (node.getRegionId() != null) {
                hashSet.add(node.getRegionId());
            }
        }
        return hashSet;
    }

    /**
     * Replaces the stored current room with one synchronous commit, so the getters see the new
     * values immediately. A null item stores nulls, false and 0, clearing the room. When a
     * non-empty room code replaces a different non-empty one, a room-switch operation is logged
     * first with the old and new path names.
     */
    @SuppressLint({"ApplySharedPref"})
    public void saveCurrentRoom(RoomItem roomItem) {
        String roomCode;
        String communityCode;
        String roomPathName;
        boolean isOwner;
        int checkStatus;
        String personId = getPersonId();
        String roomKey = String.format("%s#%s", new Object[]{"cparoom", personId});
        String roomNameKey = String.format("%s#%s", new Object[]{"cparoomname", personId});
        String pathNameKey = String.format("%s#%s", new Object[]{"cparoompathname", personId});
        String ownerKey = String.format("%s#%s", new Object[]{"cparoomowner", personId});
        String typeKey = String.format("%s#%s", new Object[]{"cparoomtype", personId});
        if (roomItem != null) {
            roomCode = roomItem.getRoomCode();
            // Relation type 0 marks the owner; isCurrentRoomOwner and getOwnerRoom depend on this
            // flag.
            isOwner = roomItem.getRelatedType() == 0;
            checkStatus = roomItem.getCheckStatus();
            communityCode = roomItem.getCommunityCode();
            roomPathName = roomItem.getRoomPathName();
        } else {
            roomPathName = null;
            roomCode = null;
            communityCode = null;
            isOwner = false;
            checkStatus = 0;
        }
        // Read before the commit below, so the log compares against the room being replaced;
        // reading afterwards would return the new room.
        String currentRoomCode = getCurrentRoomCode();
        if (roomItem != null && !TextUtils.isEmpty(currentRoomCode) && !TextUtils.isEmpty(roomCode) && !TextUtils.equals(currentRoomCode, roomCode)) {
            String currentRoomName = CpaDisplayUtils.formatNameWithSpace(roomItem.getRoomPathName());
            String originalRoomName = CpaDisplayUtils.formatNameWithSpace(getCurrentRoomPathName());
            HashMap hashMap = new HashMap();
            // These keys are the ones OperationLogger reads to build the room-switch remark.
            hashMap.put("key_ori_room_name", originalRoomName);
            hashMap.put("key_cur_room_name", currentRoomName);
            OperationLogger.logOperation(LogType.TYPE_SWITCH_ROOM, true, hashMap);
        }
        // The community code is saved under the cparoomname key, so getCurrentRoomName returns it;
        // the check status is saved under cparoomtype and read back by getCurrentRoomType.
        this.preferences.edit().putString(roomKey, roomCode).putString(roomNameKey, communityCode).putString(pathNameKey, roomPathName).putBoolean(ownerKey, isOwner).putInt(typeKey, checkStatus).commit();
    }

    @Nullable
    public String getCurrentRoomCode() {
        return this.preferences.getString(String.format("%s#%s", new Object[]{"cparoom", getPersonId()}), null);
    }

    @Nullable
    public String getCurrentRoomPathName() {
        return this.preferences.getString(String.format("%s#%s", new Object[]{"cparoompathname", getPersonId()}), null);
    }

    public boolean isCurrentRoomOwner() {
        return this.preferences.getBoolean(String.format("%s#%s", new Object[]{"cparoomowner", getPersonId()}), false);
    }

    @Nullable
    public String getCurrentRoomName() {
        return this.preferences.getString(String.format("%s#%s", new Object[]{"cparoomname", getPersonId()}), null);
    }

    private int getCurrentRoomType() {
        return this.preferences.getInt(String.format("%s#%s", new Object[]{"cparoomtype", getPersonId()}), 0);
    }

    @Nullable
    public String getRoomPathByCode(@NonNull String roomCode) {
        List<RoomItem> rooms = getRooms();
        if (!CollectionUtils.isEmpty(rooms)) {
            for (RoomItem room : rooms) {
                if (TextUtils.equals(roomCode, room.getRoomCode())) {
                    return room.getRoomPathName();
                }
            }
        }
        return null;
    }

    public RoomItem getTenantRoom() {
        // When the current room is not owned and has type 1, returns a room rebuilt from the stored
        // current-room fields. Otherwise it returns the first cached room with relation type 1.
        if (!isCurrentRoomOwner() && getCurrentRoomType() == 1) {
            return buildCurrentRoom();
        }
        List<RoomItem> rooms = getRooms();
        if (!CollectionUtils.isEmpty(rooms)) {
            for (RoomItem room : rooms) {
                if (room.getRelatedType() == 1) {
                    return room;
                }
            }
        }
        return null;
    }

    @Nullable
    public RoomItem getOwnerRoom() {
        if (isCurrentRoomOwner()) {
            return buildCurrentRoom();
        }
        List<RoomItem> rooms = getRooms();
        if (!CollectionUtils.isEmpty(rooms)) {
            for (RoomItem room : rooms) {
                if (room.getRelatedType() == 0) {
                    return room;
                }
            }
        }
        return null;
    }

    /**
     * The current room rebuilt from the stored fields when the user owns it (only an owner adds and
     * audits its residents), or null.
     */
    @Nullable
    public RoomItem getCurrentRoom() {
        return TextUtils.isEmpty(getCurrentRoomCode()) || !isCurrentRoomOwner() ? null : buildCurrentRoom();
    }

    /** The current room's audit has not passed (status 1), so no one can be added to it yet. */
    public boolean isRoomUnavailable() {
        return getCurrentRoomType() != 1;
    }

    @NonNull
    private RoomItem buildCurrentRoom() {
        RoomItem roomItem = new RoomItem();
        roomItem.setRoomPathName(getCurrentRoomPathName());
        roomItem.setRoomCode(getCurrentRoomCode());
        roomItem.setCheckPersonId(getPersonId());
        return roomItem;
    }

    public Boolean getRebindFlag() {
        return this.rebindFlag;
    }

    public void setRebindFlag(Boolean rebindFlag) {
        this.rebindFlag = rebindFlag;
    }

    public void saveRequiredField(@Nullable RequiredField requiredField) {
        // Stored under one fixed key that all persons and servers share; null removes it.
        this.preferences.edit().putString("data_required_field", requiredField == null ? null : this.gson.toJson(requiredField)).apply();
    }

    public RequiredField getRequiredField() {
        String json = this.preferences.getString("data_required_field", null);
        if (!TextUtils.isEmpty(json)) {
            try {
                return this.gson.fromJson(json, RequiredField.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Resets the tokens, rebind flag, person identity, room list, cpams version and required
     * field. The current room, recent communities, banner menu and room count keep their stored
     * values.
     */
    public void clearAll() {
        ServiceManager.getInstance().clearTokens();
        setRebindFlag(null);
        setPersonIdentity(-1);
        saveRooms(null);
        setCpamsVersion(-1);
        saveRequiredField(null);
    }
}
