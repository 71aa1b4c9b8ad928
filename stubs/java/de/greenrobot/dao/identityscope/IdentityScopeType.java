// Stands for greenDAO's de.greenrobot.dao.identityscope.IdentityScopeType.
package de.greenrobot.dao.identityscope;

public enum IdentityScopeType {
    None, Session
}
