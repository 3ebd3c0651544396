package com.lorridor.core.defs;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.GenericCache;
import com.lorridor.utils.lang.StringPool;
import com.lorridor.utils.text.UtilsText;

/**
 * 
 * {@link RoutingVector} is path from source to destination. RoutingVector is identified by
 * following in tuple<br>
 * <ul>
 *     <li>
 *         peripheralInstance
 *     </li>
 *     <li>
 *         peripheralSignal
 *     </li>
 *     <li>
 *         channel, if available 
 *     </li>
 * </ul>
 *
 */
public class RoutingVector
{

	/**
	 * Shared pool through which valueOf hands out one canonical instance per equal routing vector.
	 */
	@NonNull
	private static GenericCache<RoutingVector> instances = new GenericCache<RoutingVector>();

	@NonNull
	private String prphInst;
	@NonNull
	private String prphSignal;
	private String channel;

	/**
	 * Returns a cached instance equal to the given routing vector.
	 * 
	 * @param routingVector
	 *            routing vector to be referenced
	 * @return an instance of {@link RoutingVector}
	 */
	@NonNull
	public static RoutingVector valueOf(@NonNull RoutingVector routingVector)
	{
		return instances.nonNullCache(routingVector);
	}

	/**
	 * Constructor for creating a {@link RoutingVector}
	 * 
	 * @param prphInst
	 * @param prphSignal
	 * @param channel
	 */
	public RoutingVector(@NonNull String prphInst, @NonNull String prphSignal, @Nullable String channel)
	{
		// Instance and signal must be non-empty; only the channel is optional.
		assert !(UtilsText.isEmpty(prphInst) || UtilsText.isEmpty(prphSignal));
		this.prphInst = StringPool.intern(prphInst);
		this.prphSignal = StringPool.intern(prphSignal);
		// An empty channel is stored as null, so "" and null give equal vectors, equal hash codes
		// and the same toString output.
		this.channel = channel == null || channel.isEmpty() ? null : StringPool.intern(channel);
	}

	public RoutingVector(@NonNull RoutingVector routingVector)
	{
		// Goes through the main constructor so the copy's strings are interned and its channel
		// normalised the same way.
		this(routingVector.getPeripheralInstanceName(), routingVector.getPeripheralSignalId(),
				routingVector.getChannelId());
	}

	/**
	 * @return peripheral instance name
	 */
	@NonNull
	public String getPeripheralInstanceName()
	{
		return prphInst;
	}

	/**
	 * @return peripheral instance signal identifier
	 */
	@NonNull
	public String getPeripheralSignalId()
	{
		return prphSignal;
	}

	/**
	 * @return channel id
	 * 
	 */
	@Nullable
	public String getChannelId()
	{
		return channel;
	}

	@Override
	public String toString()
	{
		// The channel part is left out when there is none, for example "[FTM0, CH0]" versus
		// "[FTM0, CH0, 1]".
		return String.format("[%s, %s%s]", prphInst, prphSignal, channel != null ? ", " + channel : "");
	}

	@Override
	public int hashCode()
	{
		// Combines channel, instance and signal in that order with the usual 31 multiplier; it
		// must stay consistent with equals, which compares the same three fields.
		return 31
				* (31 * (31 * 1 + ((channel == null) ? 0 : channel.hashCode())) + (prphInst == null ? 0 : prphInst
						.hashCode())) + (prphSignal == null ? 0 : prphSignal.hashCode());
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (!(obj instanceof RoutingVector))
		{
			return false;
		}
		final RoutingVector other = (RoutingVector) obj;
		// Channel is compared first because it is the only field that may be null.
		if (channel == null)
		{
			if (other.channel != null)
			{
				return false;
			}
		}
		else if (!channel.equals(other.channel))
		{
			return false;
		}
		if (!prphInst.equals(other.prphInst))
		{
			return false;
		}
		if (!prphSignal.equals(other.prphSignal))
		{
			return false;
		}
		return true;
	}

}
