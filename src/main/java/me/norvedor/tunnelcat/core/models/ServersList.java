/*
 * Summary row for one server (id, location, name, type, IP, info) with no setters, which Android
 * can pass between components as a Parcelable. writeToParcel and the private Parcel constructor
 * work as a pair: the constructor must read fields in exactly the order they were written. CREATOR
 * is the entry point the framework uses to rebuild instances.
 */
package me.norvedor.tunnelcat.core.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ServersList implements Parcelable {
    private Integer id;
    private String location;
    private String name;
    private String type;
    private String ip;
    private String info;

    public String getIp() {
        return ip;
    }

    public String getInfo() {
        return info;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ServersList{" +
                "id=" + id +
                ", location='" + location + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", ip='" + ip + '\'' +
                ", info='" + info + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A leading flag byte marks a null id with 0, or a present id with 1 followed by the int,
        // because writeInt has no way to carry null.
        if (id == null) {
            parcel.writeByte((byte)0);
        } else {
            parcel.writeByte((byte)1);
            parcel.writeInt(id);
        }
        parcel.writeString(location);
        parcel.writeString(name);
        parcel.writeString(type);
        // info is written before ip, the reverse of the field declarations; the constructor reads
        // them in the same order, and changing only one side would swap the two values.
        parcel.writeString(info);
        parcel.writeString(ip);
    }

    /**
     * Raw Creator: newArray and createFromParcel delegate to typed helpers so that callers get
     * ServersList instances.
     */
    public static final Creator<ServersList> CREATOR = new Creator() {
        public ServersList parseParcel(Parcel inp) {
            return new ServersList(inp);
        }

        public ServersList[] createArray(int size) {
            return new ServersList[size];
        }

        @Override
        public Object[] newArray(int i) {
            return createArray(i);
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }
    };

    private ServersList(Parcel inp) {
        // Reads the flag byte first and consumes the int only when the flag is non-zero, which
        // keeps the read position aligned with writeToParcel.
        id = ((Integer)(inp.readByte() == 0 ? null : inp.readInt()));
        location = inp.readString();
        name = inp.readString();
        type = inp.readString();
        info = inp.readString();
        ip = inp.readString();
    }

    /**
     * Parameters come in the order id, location, name, type, info, ip, which is not the field
     * declaration order; none are checked for null.
     */
    public ServersList(Integer id_, String location_, String name_, String type_, String info_, String ip_) {
        id = id_;
        name = name_;
        location = location_;
        type = type_;
        info = info_;
        ip = ip_;
    }
}
