/*
 * Holds a parent and child position as a value key; two keys are equal when both ints match.
 */
package com.torrelia.parent.kindergarten.libs.pvmanager;

/**
 * 资源对应关系
 */
public class ResKey {
    public int parentposition;
    public int childposition;

    public ResKey(int parentposition, int childposition) {
        this.parentposition = parentposition;
        this.childposition = childposition;
    }

    @Override
    public boolean equals(Object object) {
        return object != null && object
                instanceof ResKey && ((ResKey) object).parentposition == this.parentposition && ((ResKey) object).childposition == this.childposition;
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals; hash containers then tell keys apart by
        // equals alone.
        return 1;
    }
}
