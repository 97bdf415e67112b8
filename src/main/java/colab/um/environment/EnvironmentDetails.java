/*
 * Describes one environment in either of two forms: the two-argument constructor makes a client
 * record holding server and user, the five-argument one a server record holding phenomenon,
 * building, floor and room ids. The client flag picks which fields toString prints, and isServer
 * is its negation.
 */
package colab.um.environment;

/**
 * Title:        JColab
 * Description:  User Management Package
 */

public class EnvironmentDetails {

    String server, user;
    long phenomenonId, buildingId, floorLevel, roomNumber;
    /**
     * Fields the chosen constructor does not set keep their defaults: user is null on server
     * records and every id is 0 on client records.
     */
    boolean client;

    public EnvironmentDetails(String server, String user) {
        this.server = server;
        this.user = user;
        this.client = true;
    }

    public EnvironmentDetails(String server, long phenomenonId, long buildingId, long floorLevel, long roomNumber) {
        this.server = server;
        this.phenomenonId = phenomenonId;
        this.buildingId = buildingId;
        this.floorLevel = floorLevel;
        this.roomNumber = roomNumber;
        this.client = false;
    }

    public String getServer() {
        return this.server;
    }

    public String getUser() {
        return this.user;
    }

    public long getPhenomenonId() {
        return this.phenomenonId;
    }

    public long getBuildingId() {
        return this.buildingId;
    }

    public long getFloorLevel() {
        return this.floorLevel;
    }

    public long getRoomNumber() {
        return this.roomNumber;
    }

    public boolean isClient() {
        return this.client;
    }

    public boolean isServer() {
        return !this.client;
    }

    public String toString() {
        String s;
        if (this.isClient()) {
            s = "User: " + this.user + "; Server: " + this.server;
        } else {
            s = "PhenomenonId: " + this.phenomenonId + "; BuildingId: " +
                    this.buildingId + "; FloorId: " + this.floorLevel + "; RoomId: " + this.roomNumber;
        }
        return s;
    }
}
