/*
 * Callback that receives the ConstraintState for a given target.
 */
package app.constraints;

import A1.p_2;

public interface ConstraintListener {
    void track(p_2 target, ConstraintState constraintState);
}
