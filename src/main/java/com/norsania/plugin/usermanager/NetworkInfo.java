package com.norsania.plugin.usermanager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The network addresses of this machine, as the client and server report them.
 */
public class NetworkInfo
{
	private static InetAddress localHost()
	{
		try
		{
			return InetAddress.getLocalHost();
		}
		catch (UnknownHostException e)
		{
			// When the local host name does not resolve, the loopback address is used, so callers
			// always get an address.
			return InetAddress.getLoopbackAddress();
		}
	}

	public static String getIPAddress()
	{
		return localHost().getHostAddress();
	}

	public static String getHostName()
	{
		return localHost().getHostName();
	}

	/** All addresses of all interfaces that are up. */
	public static Object[] getIPAddresses()
	{
		List<String> addresses = new ArrayList<String>();
		try
		{
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				// Interfaces that are down are skipped. An up loopback interface is kept, so a
				// loopback address can appear in the list.
				if (!ni.isUp()) continue;
				for (InetAddress address : Collections.list(ni.getInetAddresses()))
				{
					addresses.add(address.getHostAddress());
				}
			}
		}
		catch (Exception e)
		{
			// A failure while enumerating keeps the addresses gathered so far and adds the local
			// host address. The result is then never empty.
			addresses.add(getIPAddress());
		}
		return addresses.toArray();
	}

	/** The hardware address of the first interface that has one, as XX-XX-XX-XX-XX-XX, or null. */
	public static String getMacAddress()
	{
		try
		{
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				byte[] mac = ni.getHardwareAddress();
				// Interfaces without a hardware address, such as loopback, are skipped. The first
				// one that has an address wins.
				if (mac == null || mac.length == 0) continue;
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mac.length; i++)
				{
					// Each byte becomes two upper-case hex digits, negative bytes as unsigned. For
					// example, bytes 0, 26, -1 give "00-1A-FF".
					sb.append(String.format(i == 0 ? "%02X" : "-%02X", mac[i]));
				}
				return sb.toString();
			}
		}
		catch (Exception e)
		{
			// no interface answered
		}
		return null;
	}
}
