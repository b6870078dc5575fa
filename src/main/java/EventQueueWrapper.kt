import java.awt.EventQueue

/**
 * main 推入的事件队列，之后的 AWT 事件都经由它分发
 */
class EventQueueWrapper : EventQueue()
