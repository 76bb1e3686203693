package ia.core;

import org.apache.commons.math3.geometry.euclidean.threed.Rotation;
import org.apache.commons.math3.geometry.euclidean.threed.RotationConvention;
import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;
import org.apache.commons.math3.geometry.euclidean.threed.Vector3D;

/**
 * A rotation given by its angles about x, y and z (radians), applied in the given order.
 */
public class EulerRotation extends Rotation {
    public EulerRotation(RotationOrder order, RotationConvention convention, double x, double y, double z) {
        super(order, convention, angle(order.getA1(), x, y, z), angle(order.getA2(), x, y, z), angle(order.getA3(), x, y, z));
    }

    /**
     * Order axes are the unit x, y or z vectors, so the non-zero component picks the angle. For
     * XYZ this gives x, y, z. For XYX it uses x twice and never z.
     */
    private static double angle(Vector3D axis, double x, double y, double z) {
        return axis.getX() != 0 ? x : axis.getY() != 0 ? y : z;
    }
}
