/*
 * Declares creating one service team's info and storing a plant's whole list of service teams,
 * both inside the caller's Transaction.
 */
package obvatia.dal.plant;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.dal.Transaction;
import obvatia.dal.exceptions.ServerArchipelException;

/**
 * Persistence of the service teams of a plant.
 */
public interface IPDServiceTeam {

	long createInfo(Transaction trans, PersistentObject obj) throws Exception;

	void storeAll(Transaction trans, long plantID, ArrayList serviceTeams) throws ServerArchipelException;
}
