package com.brarizo.etop.mobile.trading.engine;

import com.brarizo.etop.mobile.LogManager;
import com.brarizo.etop.mobile.trading.model.Order;
import com.brarizo.etop.mobile.trading.model.StoreModel;
import com.brarizo.socket.trading.TradingEngine;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

import quickfix.Message;
import quickfix.field.MsgType;

/**
 * Consumer of the trading events: events pushed here are handled in order on one background
 * thread by the EventHandler registered under the event's name. FIX messages from the server
 * arrive named by their MsgType.
 */
public class TradingParser {

	public static final String PARAM_FIX = "fix";
	public static final String PARAM_DATA = "data";
	public static final String PARAM_CLEAR = "clear";
	public static final String PARAM_MESSAGE = "message";
	public static final String PARAM_ORDER = "order";
	public static final String PARAM_OLDORDER = "oldorder";
	public static final String PARAM_NEWORDER = "neworder";
	public static final String PARAM_OLDSTATUS = "oldstatus";
	public static final String PARAM_RESULT = "result";
	public static final String PARAM_TIMESERVER = "timeserver";

	/**
	 * Order status code to the label shown for it.
	 */
	public static Map<String, String> hashStatus = new HashMap<String, String>();

	static {
		String[] code = { Order.C_OPEN, Order.C_ENTRY, Order.C_PARTIAL_MATCH, Order.C_FULL_MATCH, Order.C_AMEND,
				Order.C_WITHDRAW, Order.C_REJECTED, Order.C_REJECTED2, Order.C_REQUEST_AMEND,
				Order.C_REQUEST_WITHDRAW, Order.C_DELETE, Order.C_DELETE_REQUEST, Order.C_SPLIT, Order.C_FAILED,
				Order.C_TEMPORARY, Order.C_ENTRY_TEMPORARY, Order.C_SENDING_ENTRY, Order.C_SENDING_ENTRYSERVER,
				Order.C_SENDING_AMEND, Order.C_SENDING_AMENDSERVER, Order.C_SENDING_WITHDRAW,
				Order.C_SENDING_WITHDRAWSERVER, Order.C_SENDING_DELETE, Order.C_SENDING_DELETESERVER,
				Order.C_SENDING_TEMPORARY, Order.C_SENDING_TEMPORARYSERVER };
		String[] label = { "Open", "Entry", "Partial", "Done", "Amend",
				"Withdraw", "Rejected", "Rejected", "Request Amend",
				"Request Withdraw", "Delete", "Request Delete", "Split", "Failed",
				"Temporary", "Temporary", "Sending", "Sending",
				"Sending Amend", "Sending Amend", "Sending Withdraw",
				"Sending Withdraw", "Sending Delete", "Sending Delete",
				"Sending", "Sending" };
		for (int i = 0; i < code.length; i++) {
			hashStatus.put(code[i], label[i]);
		}
	}

	public static TradingParser instance = new TradingParser();

	private HashMap<String, EventHandler> handlers = new HashMap<String, EventHandler>();
	private LinkedBlockingQueue<Event> events = new LinkedBlockingQueue<Event>();

	private TradingParser() {
		// An execution report or a refused cancel changes the order book: read it again, once for
		// the reports that come together (new, then filled): two readings at once would each add
		// the match list to the book, showing every trade twice.
		EventHandler reloadOrders = new EventHandler() {
			public void execute(Event e) {
				LogManager.i(TradingParser.this, "order update " + e.getField(PARAM_FIX));
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					return;
				}
				for (Event next : events) {
					if (handlers.get(next.getName()) == this) {
						events.remove(next);
					}
				}
				TradingEngine.getInstance().realtimeOrder();
			}
		};
		handlers.put(MsgType.EXECUTION_REPORT, reloadOrders);
		handlers.put(MsgType.ORDER_CANCEL_REJECT, reloadOrders);

		// server time in milliseconds since the epoch
		handlers.put("refresh.time.server", new EventHandler() {
			public void execute(Event e) {
				OrderIDGenerator.setTime(new Date(Long.parseLong(e.getField(PARAM_TIMESERVER).toString().trim())));
			}
		});

		handlers.put("create.order", new EventHandler() {
			public void execute(Event e) {
				Order order = (Order) e.getField(PARAM_ORDER);
				Message fix = TradingEngine.getInstance().createOrder(order);
				orders().add(order, false);
				send("create.order", fix, e, order);
			}
		});
		handlers.put("create.order.order", new EventHandler() {
			public void execute(Event e) {
				Vector<Order> list = (Vector<Order>) e.getField(PARAM_ORDER);
				Vector<Message> fix = TradingEngine.getInstance().createOrderMulti(list, list.firstElement().getStock());
				for (int i = 0; i < list.size(); i++) {
					orders().add(list.get(i), false);
					send("create.order", fix.get(i), e, list.get(i));
				}
			}
		});
		handlers.put("request.withdraw.multi", new EventHandler() {
			public void execute(Event e) {
				Vector<Order> list = (Vector<Order>) e.getField(PARAM_ORDER);
				Vector<Message> fix = TradingEngine.getInstance().createWithdrawMulti(list);
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setStatus(Order.C_SENDING_WITHDRAW);
					orders().add(list.get(i), false);
					send("request.withdraw", fix.get(i), e, list.get(i));
				}
			}
		});
		handlers.put("request.amend", new EventHandler() {
			public void execute(Event e) {
				Message fix = TradingEngine.getInstance().createAmendOrder((Order) e.getField(PARAM_OLDORDER),
						(Order) e.getField(PARAM_NEWORDER));
				send("request.amend", fix, e, null);
			}
		});

		// A request that did not reach the server: the order gets its old status back and an
		// amend's replacement order is dropped.
		EventHandler nack = new EventHandler() {
			public void execute(Event e) {
				Order order = (Order) e.getField(PARAM_ORDER);
				if (order == null) {
					orders().remove(e.getField(PARAM_NEWORDER));
					order = (Order) e.getField(PARAM_OLDORDER);
				}
				order.setStatus((String) e.getField(PARAM_OLDSTATUS));
				orders().add(order, false);
				orders().refresh();
			}
		};
		handlers.put("create.order.nack", nack);
		handlers.put("request.withdraw.nack", nack);
		handlers.put("request.amend.nack", nack);

		Thread worker = new Thread(new Runnable() {
			public void run() {
				while (true) {
					Event e;
					try {
						e = events.take();
					} catch (InterruptedException ie) {
						return;
					}
					EventHandler handler = handlers.get(e.getName());
					if (handler == null) {
						LogManager.i(TradingParser.this, "no handler for " + e.getName());
						continue;
					}
					try {
						handler.execute(e);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}, "TradingParser");
		worker.setDaemon(true);
		worker.start();
	}

	public void pushEvent(Event e) {
		events.offer(e);
	}

	public EventHandler getEventHandler(String name) {
		return handlers.get(name);
	}

	private StoreModel<Order> orders() {
		return TradingStore.instance.getModel(TradingStore.DATA_ORDER);
	}

	/**
	 * Sends the FIX message over the trading connection as event name. It carries the parameters
	 * of the event that caused it, with the one order it is about, so that a refusal (name.nack)
	 * can undo it.
	 */
	private void send(String name, Message fix, Event cause, Order order) {
		Event out = new Event(name, true);
		out.getParam().putAll(cause.getParam());
		if (order != null) {
			out.setField(PARAM_ORDER, order);
		}
		out.setField(PARAM_FIX, fix);
		TradingConnection.instance.sendEvent(out);
	}
}
