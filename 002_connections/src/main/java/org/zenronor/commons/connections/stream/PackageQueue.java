package org.zenronor.commons.connections.stream;

/**
 * Очередь пакетов предназначенная для работы со связанным списком
 * состоящим из StreamPackage
 *
 */
public class PackageQueue  {

	/**
	 * head - указатель на голову очереди
	 * tail - указатель на хвост очереди
	 * last - указатель на конец очереди
	 */
	private StreamPackage last, head, tail;

	/**
	 * Инициализирует очередь на основе StreamPackage и 
	 * связанным списком по кругу из StreamPackage 
	 * @param size размер блока данных
	 */
	public PackageQueue(int size) {
		// The queue starts with two packages. Tail and head share the first one, and the end
		// package follows it and links back to itself.
		this.size = size;
		last = new StreamPackage(size, this);
		tail = new StreamPackage(size, this);
		head = tail;
		last.setNext(last);
		tail.setNext(last);
	}
	
	int size;
	
	/**
	 * Помечает очередь как закрытую
	 */	
	public void close() {
		closed = true;		
	}
	
	/**
	 * Проверяет закрыта ли очередь 
	 * @return true - очередь закрыта
	 */
	public boolean isClosed() {
		return closed;
	}

	/**
	 * Счётчик длины очереди, растёт при создании нового пакета
	 * и уменьшается, когда пакет из хвоста не переиспользуется.
	 */
	int len = 2;	

	Object writeLock = new Object();
	Object readLock = new Object();
	private boolean closed = false;

	/**
	 * Доступ к голове очереди
	 *  
	 * @return ссылка на первый пакет в очереди
	 */
	public StreamPackage getHead() {
		return head;
	}

	/**
	 * Доступ к хвосту очереди
	 * 
	 * @return ссылка на последний пакет в очереди
	 */
	public StreamPackage getTail() {
		return tail;
	}
	

	/**
	 * Доступ к последнему элементу очереди
	 * @return ссылка на последний StreamPackage
	 */
	public StreamPackage getLast() {
		return last;
	}
	

	private void insertAtEnd(StreamPackage pack) {
		last.setNext(pack);
		last = pack;
	}

	private boolean isLast(StreamPackage pack) {
		if (last == pack)
			return true;
		return false;
	}

	/**
	 * Переместить указатель хвоста на один пакет вперед.
	 * @return ссылка на новый хвост очереди
	 * @throws InterruptedException если ожидание было прервано
	 */
	public synchronized StreamPackage moveTail() throws InterruptedException {
		// The reader never moves past the package the writer is filling, and moveHead wakes it
		// with notifyAll.
		while (tail == head)
			wait();
		StreamPackage tmp = tail;
		tail = tmp.next();

		// When the reader reaches the end package, the consumed package is reset and appended as
		// the new end. A reader that keeps pace therefore recycles packages instead of dropping
		// them.
		if (isLast(tail)) {
			tmp.reset();
			insertAtEnd(tmp);
		} else
			len--;
		return tail;
	}

	/**
	 * Переместить указатель на голову очереди на один пакет вперед
	 * @return ссылка на новую голову очереди
	 */
	public synchronized StreamPackage moveHead() {
		// The writer never waits. When head reaches the end package, a fresh one is allocated, so
		// memory grows while the reader lags.
		if (isLast(head)) {
			last = new StreamPackage(size, this);
			head.setNext(last);
			len++;
		}
		head = head.next();
		notifyAll();
		return head;
	}

}
