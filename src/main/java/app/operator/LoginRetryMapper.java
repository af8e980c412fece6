package app.operator;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.functions.Function;

class LoginRetryMapper implements Function
{
    final OperatorRepository repository;
    final AtomicInteger attempts;

    LoginRetryMapper(OperatorRepository repository, AtomicInteger attempts)
    {
        this.repository = repository;
        this.attempts = attempts;
    }

    public ObservableSource accessScoreOrRetry(HashMap in)
    {
        int attempt = attempts.incrementAndGet();

        int specialAapAccess = in.containsKey("aapAccSpecial") ? (Integer)in.get("aapAccSpecial") : 0;
        int specialAapVpn = in.containsKey("aapVpnSpecial") ? (Integer)in.get("aapVpnSpecial") : 0;

        if (specialAapAccess == -1 && specialAapVpn == -1)
        {
            return repository.getAccessScore();
        }
        else if (specialAapAccess == 100 && specialAapVpn == 100)
        {
            return repository.getAccessScore();
        }
        else if (attempt > 10)
        {
            //прошло больше 10 попыток
            return repository.getAccessScore();
        }
        else if ((specialAapVpn == -1 || specialAapVpn == 100) && (specialAapAccess != -1 && specialAapAccess != 100) && attempt > 3)
        {
            //если специфичный VPN еще не получен или 100, а aap access не -1 или 100, прошло больше 3 попыток
            //то получаем данные
            return repository.getAccessScore();
        }

        if (specialAapAccess == -1 && specialAapVpn == 100)
        {
            //если aap специфичный равен -1, а vpn специфичный равен 100 то получаем данные
            return repository.getAccessScore();
        }

        if (specialAapVpn == -1 && specialAapAccess == 100)
        {
            //если vpn специфичный равен -1, а aap специфичный равен 100 то получаем данные
            return repository.getAccessScore();
        }

        return Observable.error(new IllegalStateException());
    }

    @Override
    public Object apply(Object o)
    {
        return accessScoreOrRetry((HashMap) o);
    }
}
