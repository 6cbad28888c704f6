import com.mascotcapsule.micro3d.v3.Figure;

/**
 * A positioned figure without actions: it is drawn where its matrix puts it.
 */
public final class TimedModel extends AnimatedFigure2
{
	public TimedModel(Figure figure, int radius)
	{
		super(figure, null, radius);
	}
}
